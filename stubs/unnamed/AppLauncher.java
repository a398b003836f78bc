/*
 * Stand-in for an outside launcher SDK, which no registry serves: it keeps the home class the
 * splash screen gives it, and nothing more.
 */
package unnamed;

import android.app.Activity;

public class AppLauncher {
    public static Class<?> homeClass;

    public static void init(Activity activity, Class<?> home) {
        homeClass = home;
    }
}
