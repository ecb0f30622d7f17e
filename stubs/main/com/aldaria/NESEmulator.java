/* Stand-in for the NESEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class NESEmulator extends EmulatorStandIn {
}
