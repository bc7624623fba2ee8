/*
 * Strongest of the three mode strategies. setPhonePolicy passes 0 to the power manager's
 * setPowerSaveMode. powerSaveAction turns on a power-saving flag in the extended system settings,
 * but only when a read-only system property allows it, and sets Wi-Fi to stay awake only while
 * plugged in. PowerSavingService calls setPhonePolicy alone on start, and calls both methods,
 * policy first, when the user changes mode.
 */
package com.huawei.powersavingmode;

import android.content.Context;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.SettingsEx;
import android.util.Log;

public class MaximumMode implements IPowerSavingStrategy {
  
    private Context mContext;
    /**
     * Read once when the class loads and defaults to false, in which case dealWithMobileData
     * changes nothing.
     */
    private static final boolean isEnablePowerSaving = SystemProperties.getBoolean("ro.config.hw_power_saving", false);
    
    public MaximumMode(Context c) {
        mContext = c;
    }
    
    public void setPhonePolicy() {
        Log.i("PowerSavingMode", "Now use Maximum_Mode strategy:setPhonePolicy!");
        setCpuFreq();
    }

    public void powerSaveAction() {
        Log.i("PowerSavingMode", "Now use Maximum_Mode strategy:powerSaveAction!");
        dealWithMobileData();
        dealWithWiFi();
    }

    private void dealWithMobileData() {
        if (isEnablePowerSaving) {
            // Writes only when the flag is not already 1, so repeated mode changes do not rewrite
            // the same value.
            if (1 != SettingsEx.Systemex.getInt(mContext.getContentResolver(), "power_saving_on", 0)) {
                Log.i("PowerSavingMode", "set Enable always-on mobile data unchecked.");
                SettingsEx.Systemex.putInt(mContext.getContentResolver(), "power_saving_on", 1);
            } else {
                Log.i("PowerSavingMode", "Enable always-on mobile data unchecked.");
            }
        }
    }

    private void dealWithWiFi() {
        // A missing setting reads as WIFI_SLEEP_POLICY_NEVER, which differs from the target, so
        // the write below still happens.
        int wifiSleep = Settings.System.getInt(mContext.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
                Settings.System.WIFI_SLEEP_POLICY_NEVER);
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED != wifiSleep) {
            Log.i("PowerSavingMode", "Set WiFi sleep policy with WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED");
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED);
        }
    }

    private void setCpuFreq() {
        try {
            // If the power binder is not found, nothing is sent and nothing is logged; a failed
            // remote call is logged and swallowed.
            IPowerManager ipm = IPowerManager.Stub.asInterface(ServiceManager.getService("power"));
            if (ipm != null) {
                ipm.setPowerSaveMode(0);
                Log.i("PowerSavingMode", "setPhonePolicy:"+0);
            }
        } catch (RemoteException ex) {
            Log.e("PowerSavingMode", "Failed to setCpuFreqOptimize: ", ex);
        }
    }
}
