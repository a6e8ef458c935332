package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time until which ads are hidden, in milliseconds since the epoch, so that it outlives
 * a restart.
 */
public class ExpiryStore {
    private static final String KEY_EXPIRY = "ad_free_expiry";

    private final SharedPreferences preferences;

    public ExpiryStore(Context context) {
        preferences = context.getSharedPreferences("expiry", Context.MODE_PRIVATE);
    }

    public long getExpiry() {
        // Gives 0 before any reward is stored; that is in the past, so ads show.
        return preferences.getLong(KEY_EXPIRY, 0);
    }

    public void setExpiry(long expiry) {
        // apply writes to disk later, but reads in this process see the new value at once.
        preferences.edit().putLong(KEY_EXPIRY, expiry).apply();
    }
}
