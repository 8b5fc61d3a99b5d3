package androidx.camera.core.impl;

/**
 * Stand-in for CameraX's ImageInputConfig (CameraX is served only as AARs): a use case's config
 * that gives the value it holds for an option.
 */
public interface ImageInputConfig {
    Option<Integer> OPTION_INPUT_FORMAT = new Option<>("camerax.core.imageInput.inputFormat");

    <T> T retrieveOption(Option<T> option);

    /**
     * The key of one config value of type T.
     */
    final class Option<T> {
        public final String id;

        public Option(String id) {
            this.id = id;
        }
    }
}
