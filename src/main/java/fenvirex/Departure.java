package fenvirex;

/**
 * Departure, a class used to store data
 */
public final class Departure {
    private String timeText;
    private int platform;
    private String line;
    private String destination;
    private int type;
    private String realTime;


    public Departure(String number, String departureText, String line, String type,
            String destination, String realTime, String platform) {
        // Throws NumberFormatException when the first field is not an integer, so the response is
        // rejected.
        Integer.parseInt(number); //Makes sure the first field is a number
        timeText = departureText;
        // The platform number comes from the last field, not the first.
        this.platform = Integer.parseInt(platform);
        this.line = line;
        this.destination = destination;
        this.type = Integer.parseInt(type);
        this.realTime = realTime;
    }


    /**
     * Obtain the departure plaform number.
     * @return The actual platform number.
     */
    public final int getPlatform() {
        return this.platform;
    }

    /**
     * Obtain the line.
     * 
     * @return The line name.
     */
    public final String getLine() {
        return line;
    }

    public final String getDestination() {
	return this.destination;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Returns the departure time, "nå" when it is zero, prefixed with "ca" unless it is real time.
     * @return The time of departure
     */
    public final String getTimeText() {
        // The field itself is overwritten, so later calls see "nå" directly.
        if(timeText.equals("0")) {
            timeText = "nå";
        }
        // Only the exact value "Real" omits the prefix. For example, "12:05" with any other flag
        // gives "ca 12:05".
        return (realTime.equals("Real")) ? timeText : "ca " + timeText;
    }
}
