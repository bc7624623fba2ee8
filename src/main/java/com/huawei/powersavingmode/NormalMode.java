/*
 * Middle mode strategy. setPhonePolicy passes 1 to the power manager's setPowerSaveMode, and
 * powerSaveAction only logs, changing neither mobile data nor Wi-Fi settings. The Context argument
 * is not kept.
 */
package com.huawei.powersavingmode;

import android.content.Context;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class NormalMode implements IPowerSavingStrategy {

    public NormalMode(Context c) {
      
    }
    
    public void setPhonePolicy() {
        Log.i("PowerSavingMode", "Now use Normal_Mode strategy:setPhonePolicy!");
        setCpuFreq();
    }

    public void powerSaveAction() {
        Log.i("PowerSavingMode", "Now use Normal_Mode strategy:powerSaveAction!");
        dealWithMobileData();
        dealWithWiFi();
    }

    private void dealWithMobileData() {
        Log.i("PowerSavingMode", "dealWithMobileData : do nothing");
    }

    private void dealWithWiFi() {
        Log.i("PowerSavingMode", "dealWithWiFi : do nothing");
    }

    private void setCpuFreq() {
        try {
            // If the power binder is not found, nothing is sent; a remote failure is logged and
            // ignored, so the caller carries on.
            IPowerManager ipm = IPowerManager.Stub.asInterface(ServiceManager.getService("power"));
            if (ipm != null) {
                ipm.setPowerSaveMode(1);
                Log.i("PowerSavingMode", "setPhonePolicy:"+1);
            }
        } catch (RemoteException ex) {
            Log.e("PowerSavingMode", "Failed to setCpuFreqOptimize: ", ex);
        }
    }

}
