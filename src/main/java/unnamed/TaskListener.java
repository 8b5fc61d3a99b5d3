package unnamed;

/**
 * 任务对外监听回调接口
 */
public interface TaskListener {

    //开始回调
    void onStart();

    //结果回调
    void onResult(String result);

}
