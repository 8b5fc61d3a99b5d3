/*
 * A translucent dialog that builds the share panel from the entries ShareData marks visible. When
 * an entry is chosen, it dismisses itself and hands shareData and the callback to a
 * DirectShareTask for that entry's type. show(args) must run before any selection, because it sets
 * both fields that onItemSelected uses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.ArrayMap;

import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareItem;
import com.valdevia.share.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板: 列出可见入口, 选中一项后关闭并分享到该入口; 点面板外或取消时关闭
 */
public class ShareDialog extends Dialog implements SharePanel.ShareListener {
    public ShareData shareData;
    public ShareStatusCallback shareStatusCallback;

    public ShareDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /** args: "shareData" (ShareData) 与 "shareStatusCallback" (ShareStatusCallback) */
    public void show(ArrayMap<String, Object> args) {
        shareData = (ShareData) args.get("shareData");
        shareStatusCallback = (ShareStatusCallback) args.get("shareStatusCallback");
        Context context = getContext();
        // Entry type codes index both resource arrays. A missing icon gives resource id 0, but
        // names[type] throws ArrayIndexOutOfBoundsException when the type is past the end of the
        // names array.
        String[] names = context.getResources().getStringArray(R.array.share_entry_names);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.share_entry_icons);
        List<ShareItem> items = new ArrayList<>();
        for (int type : shareData.shareType.getVisibleEntries()) {
            items.add(new ShareItem(type, new ShareItem.ActionItem(icons.getResourceId(type, 0), names[type])));
        }
        // The TypedArray is recycled once the icon ids are read, since the items keep only the
        // ids.
        icons.recycle();
        SharePanelView panel = new SharePanel(context, items, shareData.panelTitle, this);
        setContentView(panel.getRootView());
        show();
    }

    @Override
    public void onItemSelected(ShareItem item) {
        // The dialog closes before the share task starts.
        dismiss();
        new DirectShareTask(shareData, shareStatusCallback).share(item.type);
    }

    @Override
    public void onTriggerDismiss() {
        dismiss();
    }
}
