package unnamed;

import java.util.List;

/**
 * Hears members added to, removed from or updated in groups.
 */
public interface GroupMemberChangeListener {
    void onAdded(List<GroupMember> members);

    void onRemoved(List<GroupMember> members);

    void onUpdated(List<GroupMember> members);
}
