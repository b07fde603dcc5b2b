// Stand-in for the youtubeExtractor library (at.huber.youtubeExtractor), not the library.
package at.huber.youtubeExtractor;

/** Metadata of a video; the project reads none of it. */
public class VideoMeta {
}
