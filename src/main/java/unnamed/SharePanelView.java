/*
 * A share panel view that exposes its root View, which ShareDialog sets as its content.
 */
package unnamed;

import android.view.View;

/**
 * 分享面板的视图
 */
public interface SharePanelView {

    View getRootView();
}
