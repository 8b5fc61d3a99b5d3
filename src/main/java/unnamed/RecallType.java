package unnamed;

/**
 * Who recalled a message, by the SDK's value.
 */
public enum RecallType {
    RECALL_TYPE_UNKNOWN(0),
    RECALL_TYPE_SENDER(1),
    RECALL_TYPE_GROUP_OWNER(2);

    private final int value;

    RecallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other value gives RECALL_TYPE_UNKNOWN.
     */
    public static RecallType fromValue(int value) {
        for (RecallType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return RECALL_TYPE_UNKNOWN;
    }
}
