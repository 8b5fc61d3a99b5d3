/*
 * A callback for a request that yields one conversation: onSuccess with it, or onFailure with an
 * AudioLoadException.
 */
package unnamed;

/**
 * Answers one conversation.
 */
public interface ConversationCallback3 {
    void onSuccess(Conversation conversation);

    void onFailure(AudioLoadException e);
}
