// Stand-in for the youtubeExtractor library (at.huber.youtubeExtractor), not the library.
package at.huber.youtubeExtractor;

/** A stream of a video: its format and its direct URL (which may be null). */
public class YtFile {

    private final String url;

    public YtFile(Format format, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
