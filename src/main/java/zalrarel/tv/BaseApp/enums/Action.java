package zalrarel.tv.BaseApp.enums;

public enum Action {
    Play, Buy, Rent;

    /**
     * Maps the server's numeric code (the constant's position) onto the constant; an unknown code
     * gives null.
     */
    public static Action create(int code) {
        Action[] values = values();
        return code >= 0 && code < values.length ? values[code] : null;
    }
}
