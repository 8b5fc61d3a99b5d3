package unnamed;

import java.util.List;

/**
 * Answers a page of conversations: the whole list so far, and whether more may follow.
 */
public interface ConversationCallback2 {
    void onSuccess(List<Conversation> conversations, boolean hasMore);

    void onFailure(AudioLoadException e);
}
