/* Stand-in for the GBAEmulatorFull core activity (see EmulatorStandIn). */
package com.aldaria;

public class GBAEmulatorFull extends EmulatorStandIn {
}
