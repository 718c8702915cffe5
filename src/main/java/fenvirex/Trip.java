package fenvirex;

public final class Trip {
	private String lineName = "";
	private String departureTime = "";
	private String track = "";
	private String note = "";
	private String destination = "";
	private String[] stops;
	private String[] notices;
	private int destinationLength;
	
	
	/**
	 * note, track and destination must not be null, since they are read here. A note or track
	 * ending in "70" is stored as null.
	 */
	Trip(String lineName, String destination, String departureTime, String track, String note, String[] notices, String[] stops, String[] rules) {
		this.lineName = lineName;
		this.destination = destination;
		this.departureTime = departureTime;
		this.track = track;
		this.note = note;
		if (note.endsWith("70"))
			this.note = null;
		if (track.endsWith("70"))
			this.track = null;
		this.stops = stops;
		this.notices = notices;
		this.destinationLength = destination.length();
	}

	public final String getLineName() {
		return lineName;
	}

	public final String getDestination() {
		return destination;
	}

	public final String getDepartureTime() {
		return departureTime;
	}

	public final String getTrack() {
		return track;
	}
	
	public final String getNote() {
		return note;
	}
	
	/**
	 * Joins the stops with ", ", e.g. {"A","B"} gives "A, B"; a blank result gives null. stops
	 * must not be null.
	 */
	public final String getStops() {
		String ret ="";
		
		for(int i = 0; i < stops.length; i++) {
			ret+= stops[i];
			if(i!=stops.length-1) {
				ret+=", ";
			}
		}
		
		if (ret.trim().equals(""))
			ret = null;
		
		return ret;
	}
	
	/**
	 * Same joining rule as getStops, applied to notices.
	 */
	public final String getNotices() {
		String ret ="";
		
		for(int i = 0; i < notices.length; i++) {
			ret+= notices[i];
			if(i!=notices.length-1) {
				ret+=", ";
			}
		}
		
		if (ret.trim().equals(""))
			ret = null;
		
		return ret;
	}

	/**
	 * Cuts the destination to its first 100 characters.
	 */
	public final String getShortDestination() {
		if (destinationLength > 100) {
			return destination.substring(0,100);
		} else {
			return destination;
		}
	}
	
}
