/*
 * A recycler adapter base that keeps its own copy of the items and builds a new view and holder
 * for each position. setItems replaces the list and refreshes the adapter, while getItemView has
 * the subclass create, wrap and bind the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据项建视图与持有者的适配器: 子类给出项视图、持有者与绑定
 */
public abstract class ItemAdapterBase<T, H extends BaseRecyclerAdapter.RecyclerHolderBase> extends BaseRecyclerAdapter {
    public final List<T> items = new ArrayList<>();

    public void setItems(List<T> list) {
        // The caller's list is copied, so its later changes are not seen; a null list just empties
        // the items.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract H createHolder(View item, ViewGroup parent, int viewType);

    public abstract void bindHolder(H holder, T item, int position, int dataPos);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getItemView(ViewGroup parent, int position) {
        // Each call makes a new view and holder with view type 0, and passes the position as both
        // position and data position; the holder is not kept.
        View view = createItemView(parent, 0);
        bindHolder(createHolder(view, parent, 0), items.get(position), position, position);
        return view;
    }
}
