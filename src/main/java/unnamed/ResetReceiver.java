/*
 * On each broadcast, if its ReceiverHost is running and has a handler, it removes any queued
 * message 1 and sends a new one, so a burst of broadcasts leaves a single pending message.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ResetReceiver extends BroadcastReceiver{

    public final ReceiverHost owner;

    public ResetReceiver(ReceiverHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ReceiverHost.isRunning(owner)
            && owner.handler != null) {
            owner.handler.removeMessages(1);
            owner.handler.sendEmptyMessage(1);
        }
    }
}
