package unnamed;

/**
 * What a listener decoded from an image load's data.
 */
public class DecodeResult {
}
