package app.broadcast;

/** Receives what a {@link BroadcastHub} dispatches. */
public interface UpdateListener {
    /**
     * Takes whatever the hub dispatches, not only an Intent; tests pass a String.
     */
    void onUpdate(Object intent);
}
