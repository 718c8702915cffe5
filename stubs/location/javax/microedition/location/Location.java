/*
 * Stand-in for JSR-179 (javax.microedition.location), the phone's GPS, which no registry serves.
 * Only the members that fenvirex.LocationTask calls.
 */
package javax.microedition.location;

public class Location {
	private QualifiedCoordinates coordinates;

	Location(QualifiedCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}
}
