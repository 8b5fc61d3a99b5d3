package unnamed;

/**
 * A point of a media file that playback can seek to.
 */
public class MediaSeekPoint {
}
