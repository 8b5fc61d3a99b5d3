package unnamed;

/**
 * Registers the page's callback for a key: the receiver of what is sent under that key.
 */
public class RegisterCallbackAction extends ReceiverAction {
}
