/* Stand-in for the GENSEmulator core activity (see EmulatorStandIn). */
package com.aldaria;

public class GENSEmulator extends EmulatorStandIn {
}
