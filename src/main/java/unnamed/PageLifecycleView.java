/*
 * Contract between a page host and its view: init receives the host, context, inflater and initial
 * properties, and createView builds the root inside a parent. Lifecycle callbacks, argument and
 * data delivery, back presses, results for request codes and destroy follow.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface PageLifecycleView {
    /**
     * 初始化页面 view
     */
    void init(PageHost adaptee, Context context, LayoutInflater inflater, Object initProperties);

    /**
     * 创建页面 view
     *
     * @param parent 要展示的容器
     * @return 页面根控件
     */
    View createView(ViewGroup parent);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void setArguments(AnimationSpec arguments);

    void setData(AnimationSpec data);

    int onBackPressed();

    void dispatchResult(int resultCode, int reqCode, AnimationSpec animation);

    void onDestroy();
}
