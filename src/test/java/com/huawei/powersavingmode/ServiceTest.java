/*
 * Robolectric tests of PowerSavingService and of how it gets started. A mode number is stored
 * under current_mode before the service is created and started. Its effects are read from the log
 * tag PowerSavingMode and from system, secure and SettingsEx values. Broadcasts go through the
 * application, and the main looper is idled so registered receivers run before the assertions.
 */
package com.huawei.powersavingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.provider.SettingsEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Action that makes a running service apply the settings of its mode.
     */
    private static final String CHANGED = "com.huawei.powersavingmode.action.USER_MODE_CHANGED";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void noRomPowerServiceAndPowerSavingOn() {
        // MaximumMode reads this once when it is loaded, so it is set before any test touches it.
        ShadowSystemProperties.override("ro.config.hw_power_saving", "true");
        // With no "power" binder registered in ServiceManager, lookups of that service find
        // nothing in these tests.
        ShadowServiceManager.setServiceAvailability("power", false);
    }

    private ServiceController<PowerSavingService> startWithMode(int mode) {
        // The mode must be committed before create(), since the strategy the service logs follows
        // the stored number.
        app.getSharedPreferences("user_mode_data", Context.MODE_PRIVATE).edit().putInt("current_mode", mode).commit();
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(PowerSavingService.class).create().startCommand(0, 1);
    }

    private void broadcast(String action) {
        // sendBroadcast only queues the intent; the idle that follows delivers it to the
        // receivers.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String message) {
        // Needs an exact match of the whole message among all entries logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PowerSavingMode")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootAndScreenStartTheServiceThroughTheManifestReceiver() {
        // Just opening the screen already leads to one start request for the service.
        Robolectric.setupActivity(PowerSavingModeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerSavingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Boot completion starts the service again, through the receiver declared in the manifest.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(PowerSavingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Screen on must not start it: after the two reads above the queue is empty.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startAppliesTheStrategyOfTheStoredMode() {
        // Mode 7 is outside 0 to 2 and is expected to log the Maximum strategy, the same as mode
        // 0.
        int[] modes = {0, 1, 2, 7};
        String[] strategies = {"Maximum", "Normal", "Performance", "Maximum"};
        for (int i = 0; i < modes.length; i++) {
            // Each pass starts a new service, and clearing the log keeps an earlier pass's message
            // from matching.
            ShadowLog.clear();
            startWithMode(modes[i]);
            assertTrue("mode " + modes[i],
                    logged("Now use " + strategies[i] + "_Mode strategy:setPhonePolicy!"));
        }
    }

    @Test
    public void maximumModeChangeSetsWifiSleepPolicyAndPowerSaving() {
        startWithMode(0);

        broadcast(CHANGED);

        // In Maximum mode the change broadcast sets Wi-Fi to sleep never while plugged in.
        assertEquals(Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED,
                Settings.System.getInt(resolver, Settings.System.WIFI_SLEEP_POLICY, -1));
        // 900000 ms is 15 minutes of Wi-Fi idle time.
        assertEquals(900000, Settings.Secure.getLong(resolver, Settings.Secure.WIFI_IDLE_MS, -1));
        // Read through the SettingsEx stub, which keeps the value in Settings.System.
        assertEquals(1, SettingsEx.Systemex.getInt(resolver, "power_saving_on", 0));
    }

    @Test
    public void normalModeChangeLeavesWifiSleepPolicyAndDestroyedServiceIgnoresChanges() {
        ServiceController<PowerSavingService> service = startWithMode(1);

        broadcast(CHANGED);
        // -1 is the getInt default, so Normal mode wrote no sleep policy, yet it set the same
        // 15-minute idle time.
        assertEquals(-1, Settings.System.getInt(resolver, Settings.System.WIFI_SLEEP_POLICY, -1));
        assertEquals(900000, Settings.Secure.getLong(resolver, Settings.Secure.WIFI_IDLE_MS, -1));

        // Resetting to 0 makes any later write of 900000 visible.
        Settings.Secure.putLong(resolver, Settings.Secure.WIFI_IDLE_MS, 0);
        service.destroy();
        broadcast(CHANGED);
        // Still 0 after destroy(), so a destroyed service's receiver no longer reacts to the
        // change broadcast.
        assertEquals(0, Settings.Secure.getLong(resolver, Settings.Secure.WIFI_IDLE_MS, -1));
    }
}
