package unnamed;

/**
 * 网络请求阶段
 */
public enum RequestStage {
    /**
     * The constructor discards its int, so only the ordinal survives. It matches the numbers
     * written here only while this order is kept.
     */
    Undefined(0),                             // not initialized

    AOSPreprocessStageBegin(1),               // AOS preprocess begin
    AOSPreprocessStageEnd(2),                 // AOS preprocess end
    HttpPreprocessBegin(3),               	  // preprocess begin
    HttpPreprocessEnd(4),                	  // preprocess end
    OwnRequestBegin(5),                       // request process begin
    OwnRequestEnd(6),                         // request process end
    SystemBegin(7),                           // system http begin
    SystemEnd(8),                             // system http end
    AWCNBegin(9),
    AWCNEnd(10),
    RequestCallbackBegin(11),                 // request callback begin
    RequestCallbackEnd(12),                   // request callback end

    ;

    RequestStage(int value) {}

    /**
     * Returns a new array in declaration order on each call, so callers may modify it. A new
     * constant must be added here too.
     */
    public static RequestStage[] copyValues() {
        return new RequestStage[]{
                Undefined,
                AOSPreprocessStageBegin,
                AOSPreprocessStageEnd,
                HttpPreprocessBegin,
                HttpPreprocessEnd,
                OwnRequestBegin,
                OwnRequestEnd,
                SystemBegin,
                SystemEnd,
                AWCNBegin,
                AWCNEnd,
                RequestCallbackBegin,
                RequestCallbackEnd


        };
    }
}
