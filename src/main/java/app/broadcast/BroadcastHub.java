/*
 * Keeps a broadcast receiver registered with the application context only while the hub is active
 * or has at least one listener, and passes updates to every listener. setActive stores the flag
 * and calls updateRegistration, which creates and registers a ReceiverProxy on demand and
 * unregisters it once neither condition holds. The synchronized public methods share one lock over
 * the receiver field and the listener set, and subclasses supply onReceive.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import common.ContextUtils;
import common.HostCallback;

import java.util.HashSet;
import java.util.Set;

public abstract  class BroadcastHub {
    private final Context context;
    private final IntentFilter filter;

    protected final HostCallback host;
    protected final Set<UpdateListener> listeners;

    private ReceiverProxy receiver;
    private volatile boolean active;

    protected BroadcastHub(HostCallback host, IntentFilter filter, Context context) {
        listeners = new HashSet<>();
        receiver = null;
        active = false;

        this.host = host;
        this.filter = filter;
        this.context = ContextUtils.getApplicationContext(context);
    }

    protected abstract void onReceive(Context context, Intent intent);

    /**
     * Called only from setActive in this class, so it always runs under the hub's lock; the null
     * check means the receiver is registered at most once per active period.
     */
    private void updateRegistration() {

        if (active || !(listeners.isEmpty())) {
            if (receiver == null) {
                receiver = new ReceiverProxy(this);
                context.registerReceiver(receiver, filter);
            }
        }

        if (active) {
            return;
        }

        if (!(listeners.isEmpty())) {
            return;
        }

        if (receiver == null) {
            return;
        }

        // Reached only when inactive, listener set empty and a receiver registered.
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public final synchronized void setActive(boolean active) {
        this.active = active;

        updateRegistration();
    }

    public final synchronized boolean isRegistered() {
        return receiver != null;
    }

    public final synchronized void dispatch(Object intent) {
        // Iterates a copy so a listener that adds or removes listeners inside onUpdate does not
        // cause a ConcurrentModificationException.
        for (UpdateListener listener : new HashSet<>(listeners)) {
            listener.onUpdate(intent);
        }
    }
}
