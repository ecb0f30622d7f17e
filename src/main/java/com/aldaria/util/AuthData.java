package com.aldaria.util;

import java.io.Serializable;

/**
 * Reply of the update and licence servers: a command word ("success" or another) and its data.
 */
public class AuthData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String command;
	private byte[] encodedData;

	public AuthData(String command, byte[] encodedData) {
		this.command = command;
		this.encodedData = encodedData;
	}

	public String getCommand() {
		return command;
	}

	public byte[] getEncodedData() {
		return encodedData;
	}
}
