/*
 * Background service that applies the chosen mode. Each start and each mode-change broadcast
 * re-reads current_mode from user_mode_data, wraps the matching mode class in a
 * PowerSavingStrategy and applies its policy. A mode change also runs the mode's extra actions and
 * sets the Wi-Fi idle time. Through reflection it also switches the connectivity manager's
 * setUseCtrlSocket off for the maximum mode and on for the other two.
 */
package com.huawei.powersavingmode;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class PowerSavingService extends Service {

    /**
     * Replaced with a new instance on every initServiceData call, and null until the first
     * onStartCommand.
     */
    private PowerSavingStrategy mCurrentStrategy;
    private Context mContext;

    private Method msetUseCtrlSocket;
    /**
     * Stops the receiver from being registered twice, since onStartCommand runs again for every
     * startService call.
     */
    private boolean mReceiverRegistered;
  
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        Log.i("PowerSavingMode", ">>>> Started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("PowerSavingMode", " Register Broadcasts");

        if (!mReceiverRegistered) {
            registerForBroadcasts();
            mReceiverRegistered = true;
        }
        // Must run before setPhonePolicy, because it is what creates mCurrentStrategy.
        initServiceData();
        mCurrentStrategy.setPhonePolicy();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mIntentReceiver);

        Log.i("PowerSavingMode", " End <<<<");
    }

    /**
     * Registration of the broadcasts received by service.
     */
    private void registerForBroadcasts() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.powersavingmode.action.USER_MODE_CHANGED");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * Receiver that applies the newly selected mode.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.huawei.powersavingmode.action.USER_MODE_CHANGED")) {
                Log.i("PowerSavingMode", "service POWER_SAVE_ATONCE");
                initServiceData();
                // Policy first, then the mode's extra actions; only this path runs
                // powerSaveAction, and the service start does not.
                mCurrentStrategy.setPhonePolicy();
                mCurrentStrategy.powerSaveAction();

                /*
                 * Let the WiFi module go into sleep 900000 ms after the screen goes off
                 */
                Settings.Secure.putLong(mContext.getContentResolver(),
                        Settings.Secure.WIFI_IDLE_MS, 900000);
                Log
                        .i("PowerSavingMode",
                                "When screen off, WiFi will be in sleep after WIFI_IDLE_MS = 900000");
            }
        }
    };

    private void initServiceData() {
        int mode = mContext.getSharedPreferences("user_mode_data",
                android.content.Context.MODE_PRIVATE).getInt("current_mode", 0);
        switch (mode) {
            case 0:
                Log.i("PowerSavingMode", "current mode is MAXIMUM_MODE");
                mCurrentStrategy = new PowerSavingStrategy(new MaximumMode(mContext));
                setUseCtrlSocket(false);
                break;
            case 1:
                Log.i("PowerSavingMode", "current mode is INORMAL_MODE");
                mCurrentStrategy = new PowerSavingStrategy(new NormalMode(mContext));
                setUseCtrlSocket(true);
                break;
            case 2:
                Log.i("PowerSavingMode", "current mode is PERFORMANCE_MODE");
                mCurrentStrategy = new PowerSavingStrategy(new PerformanceMode(mContext));
                setUseCtrlSocket(true);
                break;
            default:
                // Values such as -1 get the maximum mode but leave the control-socket setting as
                // it was.
                mCurrentStrategy = new PowerSavingStrategy(new MaximumMode(mContext));
                break;
        }
    }

    /**
     * Looks the method up by name on the manager's runtime class on every call and stores it in
     * msetUseCtrlSocket. Any failure, such as the method being absent, is printed and ignored, so
     * the mode is still applied.
     */
    private void setUseCtrlSocket(boolean b) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<? extends Object> managerClass = connectivityManager.getClass();
            msetUseCtrlSocket = managerClass.getMethod("setUseCtrlSocket", boolean.class);
            msetUseCtrlSocket.invoke(connectivityManager, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
