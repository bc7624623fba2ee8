/*
 * Contract each power mode implements: a system policy call plus extra saving actions.
 */
package com.huawei.powersavingmode;

public interface IPowerSavingStrategy {

    void setPhonePolicy();
    void powerSaveAction();
}
