/*
 * Builds the mode list from an XML preference resource; the activity later looks up its three mode
 * rows by key in this fragment.
 */
package com.huawei.powersavingmode;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class ModeSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.mode_settings_fragment);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
