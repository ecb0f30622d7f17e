/* Stand-in for the GBCEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class GBCEmulator extends EmulatorStandIn {
}
