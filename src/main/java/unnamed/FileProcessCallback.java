package unnamed;

/**
 * The options of one load, handed to its loaders, decoders, encoders and transcoders.
 */
public final class FileProcessCallback {
}
