/*
 * Gives back the application context of whatever context it is passed.
 */
package common;

import android.content.Context;

public class ContextUtils {
    public static Context getApplicationContext(Context context) {
        return context.getApplicationContext();
    }
}
