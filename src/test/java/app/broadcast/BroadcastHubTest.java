/*
 * Robolectric tests of how BroadcastHub registers its receiver and dispatches, run against the
 * real test application. The hub's onReceive override and the listeners both append to the one
 * received list, so a single count covers broadcasts and dispatches alike. The tests check three
 * things: repeated activation registers one receiver; deactivation keeps the receiver while any
 * listener remains; and dispatch still reaches later listeners when one removes itself.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastHubTest {
    private static final String ACTION = "app.broadcast.TEST";

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Object> received = new ArrayList<>();

    /**
     * With onReceive overridden, matching broadcasts land in received directly, with no listener
     * added.
     */
    private final BroadcastHub hub = new BroadcastHub(null, new IntentFilter(ACTION), application) {
        @Override
        protected void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    /**
     * Counts the receivers the shadow application holds for an ACTION intent, so a duplicate
     * registration would show as 2.
     */
    private int receiverCount() {
        return shadowOf(application).getReceiversForIntent(new Intent(ACTION)).size();
    }

    @Test
    public void activeHubRegistersOnceAndReceivesMatchingBroadcasts() {
        hub.setActive(true);
        // The second activation must be a no-op, which the count of 1 below confirms on the
        // application side.
        hub.setActive(true);
        assertTrue(hub.isRegistered());
        assertEquals(1, receiverCount());

        application.sendBroadcast(new Intent(ACTION));
        // This action does not match the hub's filter, so only the first broadcast should arrive.
        application.sendBroadcast(new Intent("app.broadcast.OTHER"));
        // Broadcasts are delivered through the main looper, so idling it runs the queued
        // deliveries before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void inactiveHubKeepsTheReceiverOnlyWhileAListenerIsLeft() {
        UpdateListener listener = received::add;
        hub.listeners.add(listener);
        hub.setActive(true);
        // A listener is still attached, so going inactive is expected to leave the receiver
        // registered.
        hub.setActive(false);
        assertTrue(hub.isRegistered());

        hub.listeners.remove(listener);
        // With no listener left, deactivating now unregisters, and the application must hold zero
        // receivers.
        hub.setActive(false);
        assertFalse(hub.isRegistered());
        assertEquals(0, receiverCount());
    }

    @Test
    public void dispatchReachesEveryListenerWhenOneRemovesItself() {
        UpdateListener leaving = new UpdateListener() {
            @Override
            public void onUpdate(Object intent) {
                received.add(intent);
                // Removing itself mid-dispatch must not skip the next listener: 2 items are
                // received and 1 listener remains.
                hub.listeners.remove(this);
            }
        };
        hub.listeners.add(leaving);
        hub.listeners.add(received::add);

        hub.dispatch("update");
        assertEquals(2, received.size());
        assertEquals(1, hub.listeners.size());
    }
}
