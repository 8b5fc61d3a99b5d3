package unnamed;

/**
 * Type of a conversation.
 */
public enum ConvType {
    CONV_TYPE_UNKNOW,
    CONV_TYPE_SINGLE,
    CONV_TYPE_GROUP
}
