/*
 * Stand-in for JSR-179 (javax.microedition.location), the phone's GPS, which no registry serves.
 * Only the members that fenvirex.LocationTask calls. This GPS has a single provider, so the
 * criteria choose nothing.
 */
package javax.microedition.location;

public class Criteria {
	public static final int NO_REQUIREMENT = 0;

	public void setCostAllowed(boolean costAllowed) {
	}

	public void setPreferredPowerConsumption(int level) {
	}
}
