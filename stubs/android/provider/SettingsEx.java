/*
 * Stand-in for the phone ROM's extra settings table, which no served package has. Its Systemex
 * values are stored in Android's own Settings.System here.
 */
package android.provider;

import android.content.ContentResolver;

public final class SettingsEx {

    public static final class Systemex {

        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.System.getInt(cr, name, def);
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return Settings.System.putInt(cr, name, value);
        }
    }
}
