package zalrarel.tv.BaseApp.enums;

public enum ContentType {
    Vod, Live;

    /**
     * Maps the server's numeric code (the constant's position) onto the constant; an unknown code
     * gives null.
     */
    public static ContentType create(int code) {
        ContentType[] values = values();
        return code >= 0 && code < values.length ? values[code] : null;
    }
}
