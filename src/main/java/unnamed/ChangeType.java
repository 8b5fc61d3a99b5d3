/*
 * Lists the kinds of change a record can undergo, such as last message, unread count, pin state or
 * draft, each declared with a numeric code and a name.
 */
package unnamed;

/**
 * 变更类型
 */

public enum ChangeType {

    /**
     * 最后一条消息数据修改
     */
    TYPE_LAST_MESSAGE_CHANGED(2, "TYPE_LAST_MESSAGE_CHANGED"),

    /**
     * 业务类型修改
     */
    TYPE_BIZ_TYPE_CHANGED(3, "TYPE_BIZ_TYPE_CHANGED"),

    /**
     * 未读消息数修改
     */
    TYPE_UNREAD_COUNT_CHANGED(4, "TYPE_UNREAD_COUNT_CHANGED"),

    /**
     * 扩展字段修改
     */
    TYPE_EXTENSION_CHANGED(5, "TYPE_EXTENSION_CHANGED"),

    /**
     * 通知类型修改
     */
    TYPE_NOTIFICATION_CHANGED(8, "TYPE_NOTIFICATION_CHANGED"),

    /**
     * 置顶状态修改
     */
    TYPE_TOP_CHANGED(9, "TYPE_TOP_CHANGED"),

    /**
     * 草稿修改
     */
    TYPE_DRAFT_CHANGED(10, "TYPE_DRAFT_CHANGED"),


    ;// end of define

    public final String typeName;

    ChangeType(int typeValue, String typeName) {
        this.typeName = typeName;

    }

    public String getTypeName() {
        // Returns an empty string in place of a null name, although every constant here passes a
        // non-null name.
        return this.typeName != null ? this.typeName : "";
    }
}
