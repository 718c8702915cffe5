package fenvirex;

public final class Trip {
	private String title = "";
	private String published = "";
	private String validFrom = "";
	private String validTo = "";
	private String description = "";
	private String[] affectedLines;
	private String[] affectedStops;
	private int descriptionLength;
	
	
	/**
	 * validTo, validFrom and description must not be null, since they are read here. A date
	 * ending in "70" is stored as null.
	 */
	Trip(String title, String description, String published, String validFrom, String validTo, String[] affectedStops, String[] affectedLines, String[] rules) {
		this.title = title;
		this.description = description;
		this.published = published;
		this.validFrom = validFrom;
		this.validTo = validTo;
		if (validTo.endsWith("70"))
			this.validTo = null;
		if (validFrom.endsWith("70"))
			this.validFrom = null;
		this.affectedLines = affectedLines;
		this.affectedStops = affectedStops;
		this.descriptionLength = description.length();
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getPublished() {
		return published;
	}

	public final String getValidFrom() {
		return validFrom;
	}
	
	public final String getValidTo() {
		return validTo;
	}
	
	/**
	 * Joins the affected lines with ", ", e.g. {"A","B"} gives "A, B"; a blank result gives null.
	 * affectedLines must not be null.
	 */
	public final String getAffectedLines() {
		String ret ="";
		
		for(int i = 0; i < affectedLines.length; i++) {
			ret+= affectedLines[i];
			if(i!=affectedLines.length-1) {
				ret+=", ";
			}
		}
		
		if (ret.trim().equals(""))
			ret = null;
		
		return ret;
	}
	
	/**
	 * Same joining rule as getAffectedLines, applied to affectedStops.
	 */
	public final String getAffectedStops() {
		String ret ="";
		
		for(int i = 0; i < affectedStops.length; i++) {
			ret+= affectedStops[i];
			if(i!=affectedStops.length-1) {
				ret+=", ";
			}
		}
		
		if (ret.trim().equals(""))
			ret = null;
		
		return ret;
	}

	/**
	 * Cuts the description to its first 100 characters.
	 */
	public final String getShortDescription() {
		if (descriptionLength > 100) {
			return description.substring(0,100);
		} else {
			return description;
		}
	}
	
}
