/* Stand-in for the GBAEmulator2 core activity (see EmulatorStandIn). */
package com.aldaria;

public class GBAEmulator2 extends EmulatorStandIn {
}
