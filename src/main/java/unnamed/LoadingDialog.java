/*
 * Interface for a loading window that is shown, given progress, then dismissed.
 */
package unnamed;

/**
 *  加载窗口
 *
 */
public interface LoadingDialog{
    void show();
    //设置进度
    void setProgress(int progress);
    //取消显示
    void dismiss();
}
