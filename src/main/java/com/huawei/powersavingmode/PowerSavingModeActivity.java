/*
 * Screen where the user picks one of three modes. It finds the three ModeSettingsPreference rows
 * in the fragment and marks one as checked from the stored flags. It keeps the radio buttons in
 * sync by listening to the user_mode_data preferences until the screen is destroyed. When
 * PowerSavingService is not found running, it sends the start broadcast that ServiceReceiver
 * handles.
 */
package com.huawei.powersavingmode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.Window;

import java.util.List;

public class PowerSavingModeActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ModeSettingsPreference maximum_mode;
    private ModeSettingsPreference performance_mode;
    private ModeSettingsPreference normal_mode;
    private PreferenceFragment mFrag;
    private SharedPreferences mData; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_mode_activity);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout must declare the fragment under this id, and the fragment must hold rows with
        // these three keys, or the casts and the later calls fail.
        mFrag = (PreferenceFragment) getFragmentManager().findFragmentById(
                R.id.mode_setting_fragment);

        maximum_mode = (ModeSettingsPreference) mFrag.findPreference("maximum_mode");
        performance_mode = (ModeSettingsPreference) mFrag.findPreference("performance_mode");
        normal_mode = (ModeSettingsPreference) mFrag.findPreference("normal_mode");
        
        mData = getSharedPreferences("user_mode_data", android.content.Context.MODE_PRIVATE);
        // Registered before the setChecked calls below, so their writes can already reach
        // onSharedPreferenceChanged.
        mData.registerOnSharedPreferenceChangeListener(this);

        // Performance wins over normal. With neither flag set, as on a first run, maximum_mode is
        // written true; only that one flag is written, and current_mode is left untouched.
        if (mData.getBoolean("performance_mode", false)) {
            performance_mode.setChecked(true);
        } else if (mData.getBoolean("normal_mode", false)) {
            normal_mode.setChecked(true);
        } else {
        	maximum_mode.setChecked(true);
        }

        // This action is the one ServiceReceiver accepts besides boot completion.
        if (!isServiceRunning()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.STARTBYAPK");
            sendBroadcast(intent);
        }
    }

    /**
     * Compares the class name of each running service with PowerSavingService; Integer.MAX_VALUE
     * is passed so that no count limit shortens the list.
     */
    private boolean isServiceRunning() {

        boolean result;

        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        result = false;

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (PowerSavingService.class.getName().equals(serviceInfo.service.getClassName())) {
                result = true;
                break;
            }

        }
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Any options item, including Up, closes the screen.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (sharedPreferences.equals(mData)) {
        	// Any key change in the file resyncs all three buttons from their flags, so a row left
        	// checked from an earlier choice is cleared.
        	maximum_mode.getRadioButton().setChecked(mData.getBoolean("maximum_mode", false));
            performance_mode.getRadioButton().setChecked(mData.getBoolean("performance_mode", false));
            normal_mode.getRadioButton().setChecked(mData.getBoolean("normal_mode", false));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the preferences stop calling into this
        // activity once it is gone.
        mData.unregisterOnSharedPreferenceChangeListener(this);
    }

}
