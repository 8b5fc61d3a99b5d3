package unnamed;

/**
 * The right title button, under the name of its newer call.
 */
public class RegisterRightButtonNewAction extends RegistRightButtonAction {
}
