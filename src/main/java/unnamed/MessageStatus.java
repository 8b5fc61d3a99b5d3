package unnamed;

/**
 * Send status of a message, by the SDK's value.
 */
public enum MessageStatus {
    MESSAGE_STATUS_UNKNOWN(0),
    MESSAGE_STATUS_SENDING(1),
    MESSAGE_STATUS_SENT(2);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other value gives MESSAGE_STATUS_UNKNOWN.
     */
    public static MessageStatus fromValue(int value) {
        for (MessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return MESSAGE_STATUS_UNKNOWN;
    }
}
