package unnamed;

/**
 * Finds the action class for a JS action name, or null when there is none or it is refused.
 */
public interface ActionLookup {

    Class<? extends JsAction> getActionClass(String name);
}
