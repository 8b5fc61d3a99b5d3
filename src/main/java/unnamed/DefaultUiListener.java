package unnamed;

import com.veldavan.face.api.IDTUIListener;

/**
 * UI listener used when the integrator sets none.
 */
public class DefaultUiListener implements IDTUIListener {
}
