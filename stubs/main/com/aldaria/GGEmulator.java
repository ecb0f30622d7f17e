/* Stand-in for the GGEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class GGEmulator extends EmulatorStandIn {
}
