package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The image loader's settings: the network checkers that decide how a request is loaded, tried in
 * order, and whether it logs each step.
 */
public class ImageLoaderConfig {
    public final List<NetworkChecker> networkCheckers = new ArrayList<>();
    public boolean debugLogging;
}
