package fenvirex;

/**
 * Departure2, et stoppested fra et søk eller fra et nærhetssøk, en klasse for å lagre data
 */
public final class Departure2 {
    private String id;
    private String name;
    private String title;
    private String subtitle;
    private String distance;

    /**
     * The fields come in the order the server sends them. Results found near a position have no
     * subtitle (null); the last two fields are the stop's latitude and longitude, which no screen
     * shows.
     */
    public Departure2(String id, String name, String title, String subtitle, String distance,
            String latitude, String longitude) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.distance = distance;
    }

    /**
     * @return Stoppestedets DISID, som avgangene hentes med
     */
    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    /**
     * @return Avstanden i meter
     */
    public final String getDistance() {
        return distance;
    }
}
