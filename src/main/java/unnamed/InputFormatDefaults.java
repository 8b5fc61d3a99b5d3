package unnamed;

import androidx.camera.core.impl.ImageInputConfig;

public final class InputFormatDefaults {

    /**
     * Returns the input format option of the {@link ImageInputConfig}.
     * @param ic imageInputConfig
     */
    public static int $default$getInputFormat(ImageInputConfig ic) {
        return ic.retrieveOption(ImageInputConfig.OPTION_INPUT_FORMAT);
    }
}
