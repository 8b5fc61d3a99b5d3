package unnamed;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Gives the request managers that hang below a manager's place, such as those of child fragments.
 */
public interface RequestManagerTreeNode {
    @NonNull
    Set<RequestManager> getDescendants();
}
