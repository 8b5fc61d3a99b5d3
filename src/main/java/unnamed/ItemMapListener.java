/*
 * Callback pair that receives integer-keyed maps of updated and removed items.
 */
package unnamed;

import java.util.HashMap;

public interface ItemMapListener {

    void onItemsUpdated(HashMap<Integer, ItemData> map);

    void onItemsRemoved(HashMap<Integer, ItemData> map);

}
