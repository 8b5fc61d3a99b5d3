package unnamed;

/**
 * Login status of an IM client.
 */
public enum ImStatus {
    IM_STATUS_NON_LOGIN,
    IM_STATUS_LOGIN_ED
}
