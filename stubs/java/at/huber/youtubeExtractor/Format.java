// Stand-in for the youtubeExtractor library (at.huber.youtubeExtractor), not the library.
package at.huber.youtubeExtractor;

/** The format of a stream, by its itag. The project reads nothing back from it. */
public class Format {

    public enum VCodec {
        H264
    }

    public enum ACodec {
        NONE
    }

    public Format(int itag, String ext, int height, VCodec videoCodec, int fps, ACodec audioCodec,
            boolean isDashContainer) {
    }
}
