package unnamed;

/**
 * A chunk of one stream of a media file.
 */
public class MediaChunk {
}
