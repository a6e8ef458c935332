package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The receiver that a {@link BroadcastHub} registers; it hands each broadcast to the hub. */
class ReceiverProxy extends BroadcastReceiver {
    /**
     * The hub is held strongly, so while this proxy is registered the hub stays reachable.
     */
    private final BroadcastHub hub;

    ReceiverProxy(BroadcastHub hub) {
        this.hub = hub;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        hub.onReceive(context, intent);
    }
}
