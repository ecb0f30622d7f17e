/* Stand-in for the SNESEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class SNESEmulator extends EmulatorStandIn {
}
