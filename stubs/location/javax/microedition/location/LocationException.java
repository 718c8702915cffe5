/*
 * Stand-in for JSR-179 (javax.microedition.location), the phone's GPS, which no registry serves.
 * Only the members that fenvirex.LocationTask calls.
 */
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}
}
