/*
 * Mode strategy that passes 2 to the power manager's setPowerSaveMode from setPhonePolicy. Its
 * powerSaveAction only writes log lines and leaves mobile data and Wi-Fi untouched. The Context
 * argument is ignored.
 */
package com.huawei.powersavingmode;

import android.content.Context;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class PerformanceMode implements IPowerSavingStrategy {
  
    public PerformanceMode(Context c) {
    }
    
    public void setPhonePolicy() {
        Log.i("PowerSavingMode", "Now use Performance_Mode strategy:setPhonePolicy!");
        setCpuFreq();
    }

    public void powerSaveAction() {
        Log.i("PowerSavingMode", "Now use Performance_Mode strategy:powerSaveAction!");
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
            // A null binder skips the call silently; a RemoteException is logged, and the service
            // continues with the rest of its work.
            IPowerManager ipm = IPowerManager.Stub.asInterface(ServiceManager.getService("power"));
            if (ipm != null) {
                ipm.setPowerSaveMode(2);
                Log.i("PowerSavingMode", "setPhonePolicy:"+2);
            }
        } catch (RemoteException ex) {
            Log.e("PowerSavingMode", "Failed to setCpuFreqOptimize: ", ex);
        }
    }

}
