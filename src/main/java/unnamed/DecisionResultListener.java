package unnamed;

/**
 * 决策结果: 事件码、结果 JSON、附件路径 ("" 表示无) 与结果 id
 */
public interface DecisionResultListener {

    void onResult(int type, String result, String attachment, String id);
}
