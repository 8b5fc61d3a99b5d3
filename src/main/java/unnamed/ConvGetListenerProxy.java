/*
 * Adapts the IM SDK's conversation-fetch callback. Each fetched AIM conversation is wrapped as a
 * Conversation bound to the client and appended to a shared ConversationCache. The caller then
 * gets the whole accumulated list plus a flag for whether another page may follow. Failures become
 * AudioLoadException, and every failure is logged.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

/**
 * 获取会话回调
 * 用于缓存和提供本地分页
 */
public class ConvGetListenerProxy implements AIMConvGetConvListener {
    public final ConversationCache conversationList;
    public final int pageSize;
    public final ConversationCallback2 callback;
    public final AimClient client;

    public ConvGetListenerProxy(AimClient client, ConversationCache list, int pageSize, ConversationCallback2 callback) {
        this.conversationList = list;
        this.pageSize = pageSize;
        this.callback = callback;
        this.client = client;
    }

    @Override
    public void onFailure(DPSError dpsError) {
        // A null error skips the callback, and only the log line below runs.
        if (callback != null && dpsError != null) {
            AudioLoadException exception = new AudioLoadException(dpsError);
            callback.onFailure(exception);
        }
        Logger.e("AIMGetConvListenerProxy", dpsError == null ? "aim error is null." : dpsError.toString());
    }

    @Override
    public void onSuccess(ArrayList<AIMConversation> arrayList) {
        ArrayList<Conversation> list = new ArrayList<>();
        if (!(arrayList == null || arrayList.isEmpty())) {
            for (AIMConversation aimConversation : arrayList) {
                Conversation conversation = new Conversation(client, aimConversation);
                list.add(conversation);
            }
        }
        conversationList.addConversations(list);
        if (callback != null) {
            // The whole cache is passed, not just this page. The flag is true when this page was
            // full: with pageSize 20, 20 results give true and 13 give false.
            callback.onSuccess(conversationList.getConversations(), list.size() >= pageSize);
        }
    }
}
