package unnamed;

/**
 * The AJX background service the map activity runs.
 */
public final class AjxServiceConfig {
    public static final String SERVICE_NAME = "ajx_service";
}
