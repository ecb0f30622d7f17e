/* Stand-in for the GBAEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class GBAEmulator extends EmulatorStandIn {
}
