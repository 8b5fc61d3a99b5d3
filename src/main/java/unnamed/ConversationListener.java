/*
 * Receives conversation-list events, each carrying the batch of affected conversations. There is
 * one method each for additions, refreshes and removals, and one for each kind of field change:
 * pin, extension, last message, unread count, notification, business type and draft.
 */
package unnamed;

import java.util.List;

/**
 * Hears the conversations of the list as they are added, refreshed, removed or changed.
 */
public interface ConversationListener {
    void onAdded(List<Conversation> conversations);

    void onRefreshed(List<Conversation> conversations);

    void onRemoved(List<Conversation> conversations);

    void onTopChanged(List<Conversation> conversations);

    void onExtensionChanged(List<Conversation> conversations);

    void onLastMessageChanged(List<Conversation> conversations);

    void onUnreadCountChanged(List<Conversation> conversations);

    void onNotificationChanged(List<Conversation> conversations);

    void onBizTypeChanged(List<Conversation> conversations);

    void onDraftChanged(List<Conversation> conversations);
}
