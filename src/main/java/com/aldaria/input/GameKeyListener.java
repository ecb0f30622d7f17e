package com.aldaria.input;

/**
 * Hears a virtual keypad's key states whenever they change.
 */
public interface GameKeyListener {
	void onGameKeyChanged(int keyStates);
}
