/*
 * Callback contract for group updates, where each method receives the whole batch of affected
 * groups at once, mostly as Conversation objects.
 */
package unnamed;

import java.util.List;

/**
 * Hears changes to groups; dismissed and kicked groups come as conversation ids.
 */
public interface GroupChangeListener {
    void onTitleChanged(List<Conversation> conversations);

    /**
     * Takes conversation ids instead of Conversation objects, as onKicked does.
     */
    void onDismissed(List<String> cids);

    void onKicked(List<String> cids);

    void onMemberCountChanged(List<Conversation> conversations);

    void onGroupAdminChanged(List<Conversation> conversations);

    void onOwnerChanged(List<Conversation> conversations);

    void onIconChanged(List<Conversation> conversations);

    void onGroupSilenceAllChanged(List<Conversation> conversations);

    void onGroupSilencedStatusChanged(List<Conversation> conversations);

    void onGroupSilencedEndtimeChanged(List<Conversation> conversations);
}
