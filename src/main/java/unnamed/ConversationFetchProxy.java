/*
 * Adapts a single-conversation lookup listener to the app's own types. A failure is wrapped in
 * AudioLoadException for resultCallback and logged. A success wraps the conversation with the
 * AimClient, adds it to the ConversationCache and passes it to resultCallback.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话请求代理
 */
public class ConversationFetchProxy implements AIMConvGetSingleConvListener {

    /**
     * 会话缓存
     */
    public final ConversationCache listCallback;

    /**
     * 结果回调接口
     */
    public final ConversationCallback3 resultCallback;

    public final AimClient manager;

    public ConversationFetchProxy(AimClient manager, ConversationCache listCallback, ConversationCallback3 resultCallback) {
        this.listCallback = listCallback;
        this.resultCallback = resultCallback;
        this.manager = manager;
    }

    @Override
    public void onFailure(DPSError error) {
        if (resultCallback != null) {
            resultCallback.onFailure(new AudioLoadException(error));
        }
        Logger.e("AIMGetSingleConvListenerProxy", "getConversation fail, " + error.toString());
    }

    @Override
    public void onSuccess(AIMConversation conversation) {
        // The cache is updated only when a result callback exists; the cache and the callback each
        // get their own Conversation wrapper around the same AIMConversation.
        if (resultCallback != null) {
            List<Conversation> list = new ArrayList<>();
            list.add(new Conversation(manager, conversation));
            listCallback.addConversations(list);
            resultCallback.onSuccess(new Conversation(manager, conversation));
        }
    }
}
