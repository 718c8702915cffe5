/*
 * Stand-in for JSR-179 (javax.microedition.location), the phone's GPS, which no registry serves.
 * Only the members that fenvirex.LocationTask calls.
 */
package javax.microedition.location;

public class Coordinates {
	private double latitude;
	private double longitude;

	Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
