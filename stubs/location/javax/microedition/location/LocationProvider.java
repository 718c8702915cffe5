/*
 * Stand-in for JSR-179 (javax.microedition.location), the phone's GPS, which no registry serves.
 * Only the members that fenvirex.LocationTask calls. The fix is the position in the system
 * properties location.latitude and location.longitude (decimal degrees); without them there is
 * no fix, and getLocation throws LocationException as a phone without one does.
 */
package javax.microedition.location;

public class LocationProvider {

	private LocationProvider() {
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		return new LocationProvider();
	}

	/**
	 * @param timeout seconds to wait for a fix; the properties answer at once
	 */
	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			throw new LocationException("Ingen posisjon");
		}
		try {
			return new Location(new QualifiedCoordinates(Double.parseDouble(latitude),
					Double.parseDouble(longitude)));
		} catch (NumberFormatException e) {
			throw new LocationException("Ugyldig posisjon: " + latitude + ", " + longitude);
		}
	}
}
