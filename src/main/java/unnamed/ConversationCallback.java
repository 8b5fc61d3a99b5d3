package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ids of the conversations that one event touched, for the debug log.
 */
public class ConversationCallback {
    public final List<String> cids = new ArrayList<>();

    public void onConversationId(String cid) {
        cids.add(cid);
    }

    public boolean isEmpty() {
        return cids.isEmpty();
    }

    @Override
    public String toString() {
        return cids.toString();
    }
}
