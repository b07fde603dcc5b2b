package zalrarel.tv.BaseApp.enums;

public enum Availability {
    Available, Unavailable;

    /**
     * Maps the server's numeric code (the constant's position) onto the constant; an unknown code
     * gives null.
     */
    public static Availability create(int code) {
        Availability[] values = values();
        return code >= 0 && code < values.length ? values[code] : null;
    }
}
