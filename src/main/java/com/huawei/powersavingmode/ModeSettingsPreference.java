/*
 * A preference row with a radio button, with one instance per mode key. Its checked state comes
 * from the private user_mode_data preferences under its own key. Tapping the row writes all three
 * mode flags so that only this key is true, stores the numeric mode, and broadcasts the
 * mode-change action that PowerSavingService listens for.
 */
package com.huawei.powersavingmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

public class ModeSettingsPreference extends Preference {
    private Context mContext;
    private SharedPreferences mData;
    private SharedPreferences.Editor mEditor;
    private View mView;

    private LayoutView preference_linearlayout;
    private RadioButton preference_radio;

    public ModeSettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLayoutResource(R.layout.mode_settings_preference);
        mEditor = mContext.getSharedPreferences("user_mode_data",
                android.content.Context.MODE_PRIVATE).edit();
        mData = mContext.getSharedPreferences("user_mode_data",
                android.content.Context.MODE_PRIVATE);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        preference_linearlayout = view.findViewById(R.id.preference_linearlayout);
        preference_radio = view.findViewById(R.id.preference_radio);

        preference_radio.setChecked(mData.getBoolean(getKey(), false));

        preference_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For key normal_mode this stores maximum_mode=false, normal_mode=true and
                // performance_mode=false, which keeps the flags mutually exclusive.
                mEditor.putBoolean("maximum_mode", getKey().equals("maximum_mode"));
                mEditor.putBoolean("normal_mode", getKey().equals("normal_mode"));
                mEditor.putBoolean("performance_mode", getKey().equals("performance_mode"));
                mEditor.apply();
                // Runs after the flags are applied. Because apply updates the in-memory values at
                // once, readers in this process see current_mode before the broadcast is sent.
                setMode();
            }
        });

        preference_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.mode_settings_preference, null);
        mView = view;
        return view;
    }

    /**
     * Before onCreateView has run, this returns a radio button from a newly inflated view that is
     * not attached to any screen.
     */
    public RadioButton getRadioButton() {
        if (null == mView) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.mode_settings_preference, null);
            return view.findViewById(R.id.preference_radio);
        } else {
            return mView.findViewById(R.id.preference_radio);
        }
    }

    public void setChecked(boolean b) {
        // Writes only this key's flag; the other flags and current_mode stay as they are, and no
        // broadcast is sent.
        mEditor.putBoolean(getKey(), b);
        mEditor.apply();
    }

    private int getMode() {
        // Maps the key to the service's mode numbers: maximum_mode is 0, normal_mode is 1,
        // performance_mode is 2, and any other key is -1.
        int mode = -1;
        if (getKey().equals("maximum_mode")) {
            mode = 0;
        } else if (getKey().equals("normal_mode")) {
            mode = 1;
        } else if (getKey().equals("performance_mode")) {
            mode = 2;
        }
        return mode;
    }

    private void setMode() {
        mEditor.putInt("current_mode", getMode()).apply();
        mContext.sendBroadcast(new Intent("com.huawei.powersavingmode.action.USER_MODE_CHANGED"));
    }
}
