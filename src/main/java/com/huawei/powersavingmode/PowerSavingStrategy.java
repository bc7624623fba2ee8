/*
 * Holds one mode implementation and forwards both calls to it, so the service switches modes by
 * building a new wrapper.
 */
package com.huawei.powersavingmode;

public class PowerSavingStrategy {

    IPowerSavingStrategy mPowerSavingStrategy;

    public PowerSavingStrategy(IPowerSavingStrategy psStrategy) {
        mPowerSavingStrategy = psStrategy;
    }

    public void setPhonePolicy() {
        mPowerSavingStrategy.setPhonePolicy();
    }

    public void powerSaveAction() {
        mPowerSavingStrategy.powerSaveAction();
    }

}
