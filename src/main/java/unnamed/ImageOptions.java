package unnamed;

/**
 * The options of one image bind.
 */
public class ImageOptions {
}
