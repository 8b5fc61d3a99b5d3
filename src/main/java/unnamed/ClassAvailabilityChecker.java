/*
 * Probes whether groups of classes can be loaded with Class.forName and reports the outcome as a
 * string. The string is empty when every class in the group loads; otherwise it holds the message
 * of the first failure. Each probe stops at its first failure, so later names in that group are
 * not tried. The single-argument Class.forName also initializes each class it loads, so a probe
 * can run that class's static initializers. The methods share no state and can be called in any
 * order.
 */
package unnamed;

public class ClassAvailabilityChecker {
    private static final String CLASS_NETWORK_ENV = "com.veldavan.face." + "network." + "model." + "NetworkEnv";

    private static final String CLASS_EID_LINK_SE = "com.eidlink.idocr.sdk.EidLinkSE";

    private static final String CLASS_BIOMETRIC_DATA_BLOCK = "org.jmrtd.cbeff.BiometricDataBlock";

    private static final String CLASS_EJBCA_PUBLIC_KEY_EC = "org.ejbca.cvc.PublicKeyEC";

    public ClassAvailabilityChecker() {
    }

    /**
     * Catches any Throwable, so a class that is found but fails to link or to run its static
     * initializer also comes back as a message instead of propagating.
     */
    public static String checkNetworkEnv() {
        try {
            Class.forName(CLASS_NETWORK_ENV);
            return "";
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    /**
     * Only ClassNotFoundException is caught, so linkage or initializer errors reach the caller.
     * The builder holds at most one message, from the first of the three names that is missing,
     * and stays empty when all load. A null message would be appended as the text "null".
     */
    public static String checkEidLinkLibs() {
        StringBuilder builder = new StringBuilder();

        try {
            Class.forName(CLASS_EID_LINK_SE);
            Class.forName(CLASS_BIOMETRIC_DATA_BLOCK);
            Class.forName(CLASS_EJBCA_PUBLIC_KEY_EC);
        } catch (ClassNotFoundException e) {
            builder.append(e.getMessage());
        }

        return builder.toString();
    }

    /**
     * Each name is assembled in one reused StringBuilder, which setLength(0) clears before the
     * next name. Only ClassNotFoundException is caught here, so errors raised while linking or
     * initializing a found class propagate.
     */
    public static String checkToygerClasses() {
        String message;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("com.veldavan.toyger.");
            builder.append("base.");
            builder.append("algorithm.");
            builder.append("IToygerDelegate");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.toyger.");
            builder.append("base.");
            builder.append("doc.");
            builder.append("ToygerDocAlgorithmConfig");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.toyger.");
            builder.append("base.");
            builder.append("ToygerLogger");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.toyger.");
            builder.append("base.");
            builder.append("ToygerLog");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.toyger.");
            builder.append("base.");
            builder.append("face.");
            builder.append("FaceBlobManager");
            Class.forName(builder.toString());
            // Reached only after all five lookups succeed; the empty string is the success signal
            // the callers test for.
            return "";
        } catch (ClassNotFoundException e) {
            message = e.getMessage();
        }

        return message;
    }

    /**
     * Follows the same reuse-and-clear pattern, but catches Throwable, so initializer and linkage
     * errors are also returned as messages.
     */
    public static String checkCrashClasses() {
        String message;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("com.veldavan.face.");
            builder.append("api.");
            builder.append("IDTCrashCallback");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.face.");
            builder.append("network.");
            builder.append("APICallback");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.face.");
            builder.append("config.");
            builder.append("DeviceSetting");
            Class.forName(builder.toString());
            return "";
        } catch (Throwable e) {
            message = e.getMessage();
        }

        return message;
    }

    /**
     * The first two names share one package prefix and the third uses another; any Throwable from
     * the three lookups becomes its message.
     */
    public static String checkWishClasses() {
        String message;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("com.veldavan");
            builder.append(".wish");
            builder.append(".api");
            builder.append(".WishResponse");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan");
            builder.append(".wish");
            builder.append(".ui");
            builder.append(".WishFragment");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan");
            builder.append(".voice");
            builder.append(".api");
            builder.append(".IVoiceCallBack");
            Class.forName(builder.toString());
            return "";
        } catch (Throwable e) {
            message = e.getMessage();
        }

        return message;
    }

    /**
     * Catches Exception only, so an Error such as ExceptionInInitializerError or
     * NoClassDefFoundError raised while loading a class propagates to the caller.
     */
    public static String checkOcrClasses() {
        String message;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("com.veldavan.face.");
            builder.append("verify.");
            builder.append("IOcrResultCallback");
            Class.forName(builder.toString());
            builder.setLength(0);
            builder.append("com.veldavan.face.");
            builder.append("ocr.");
            builder.append("verify.");
            builder.append("DTFOcrFacade");
            Class.forName(builder.toString());
            return "";
        } catch (Exception e) {
            message = e.getMessage();
        }

        return message;
    }
}
