package unnamed;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgService;

import java.util.ArrayList;

/**
 * While started, hands each message that the client's SDK session sends, receives or recalls to
 * the packet listeners of the client's connection manager.
 */
public class ImEventObserver implements AIMMsgListener {
    public final AimClient client;

    public ImEventObserver(AimClient client) {
        this.client = client;
    }

    public void start() {
        AIMMsgService msgService = client.getImManager().getMsgService();
        if (msgService != null) {
            msgService.addMsgListener(this);
        }
    }

    public void stop() {
        AIMMsgService msgService = client.getImManager().getMsgService();
        if (msgService != null) {
            msgService.removeMsgListener(this);
        }
    }

    @Override
    public void onMessagesUpdated(ArrayList<AIMMessage> messages) {
        for (AIMMessage message : messages) {
            client.getAuthService().dispatchPacket(new ImPacket(new ImMessage(client, message)));
        }
    }
}
