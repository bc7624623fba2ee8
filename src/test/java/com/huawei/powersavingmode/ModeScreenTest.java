/*
 * Robolectric tests of the power saving mode screen. Each test builds PowerSavingModeActivity,
 * lets the main looper run, and reads the three preference rows from its list. Mode state is
 * checked through the user_mode_data preferences and through broadcasts recorded by the
 * application shadow. The tests cover the row picked when nothing is stored, restoring a stored
 * mode, row clicks that store and announce a mode, and the Up action.
 */
package com.huawei.powersavingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ModeScreenTest {

    /**
     * Action the screen broadcasts after a row click stores a new mode.
     */
    private static final String CHANGED = "com.huawei.powersavingmode.action.USER_MODE_CHANGED";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so this file is empty unless the test
     * writes to it before opening the screen.
     */
    private final SharedPreferences data = app.getSharedPreferences("user_mode_data", Context.MODE_PRIVATE);

    /**
     * Idling the main looper lets work posted during setup run before the list's children are
     * read. Every test that opens the screen this way also requires the Up arrow in the action
     * bar.
     */
    private ListView open() {
        PowerSavingModeActivity activity = Robolectric.setupActivity(PowerSavingModeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        return activity.findViewById(android.R.id.list);
    }

    /**
     * getChildAt counts only attached children, so a row number equals the adapter position only
     * while the list is unscrolled and all three rows fit.
     */
    private static RadioButton radio(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.preference_radio);
    }

    /**
     * Takes one expected state per row, starting at row 0; rows past the array's length go
     * unchecked, and the message names the failing row.
     */
    private static void assertChecked(ListView list, boolean... checked) {
        for (int row = 0; row < checked.length; row++) {
            assertEquals("row " + row, checked[row], radio(list, row).isChecked());
        }
    }

    @Test
    public void opensWithThreeRowsAndMarksMaximumWhenNothingIsStored() {
        ListView list = open();

        assertEquals(3, list.getChildCount());
        String[] titles = {"Maximum power saving", "Normal", "Performance"};
        for (int row = 0; row < 3; row++) {
            TextView title = list.getChildAt(row).findViewById(android.R.id.title);
            assertEquals(titles[row], title.getText().toString());
        }
        assertChecked(list, true, false, false);
        // With nothing stored, opening the screen also writes maximum_mode as true, not just shows
        // it checked.
        assertTrue(data.getBoolean("maximum_mode", false));
    }

    @Test
    public void opensWithTheStoredModeChecked() {
        // commit() writes synchronously, so the value is in place before the activity reads it.
        data.edit().putBoolean("performance_mode", true).commit();

        assertChecked(open(), false, false, true);
    }

    @Test
    public void rowClickStoresAndBroadcastsTheModeButRadioClickDoesNothing() {
        ListView list = open();
        // Drops broadcasts sent during setup, so index 0 below is the one the click sent.
        shadowOf(app).clearBroadcastIntents();

        // Clicking the row container of row 1 (Normal) stores current_mode 1 and leaves
        // normal_mode as the only one of the three flags set to true.
        list.getChildAt(1).findViewById(R.id.preference_linearlayout).performClick();
        assertEquals(1, data.getInt("current_mode", -1));
        assertFalse(data.getBoolean("maximum_mode", true));
        assertTrue(data.getBoolean("normal_mode", false));
        assertFalse(data.getBoolean("performance_mode", true));
        assertEquals(CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertChecked(list, false, true, false);

        // A second row click moves both the stored number and the check mark to row 2.
        list.getChildAt(2).findViewById(R.id.preference_linearlayout).performClick();
        assertEquals(2, data.getInt("current_mode", -1));
        assertChecked(list, false, false, true);

        // Clicking the radio button itself on row 0 must change neither the stored number, the
        // flags nor the broadcasts.
        shadowOf(app).clearBroadcastIntents();
        radio(list, 0).performClick();
        assertEquals(2, data.getInt("current_mode", -1));
        assertFalse(data.getBoolean("maximum_mode", true));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void upFinishesTheScreen() {
        PowerSavingModeActivity activity = Robolectric.setupActivity(PowerSavingModeActivity.class);

        // Feature id 0 with an item whose id is android.R.id.home stands for the Up press.
        activity.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));

        assertTrue(activity.isFinishing());
    }
}
