/*
 * Reads and writes stored session values through the preferences and editor held statically on
 * MyApplication. These include flags for whether states, districts, blocks and villages were
 * added, plus a phone number, user id, device id and a registration flag. Each setter commits at
 * once, so the value is written before the method returns.
 */
package com.as.pratham.lakhomainek.utilities;

import android.content.Context;

import com.as.pratham.lakhomainek.application.MyApplication;

public class UserSessions {
    Context mContext;

    public UserSessions(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * isAdded must not be null, because putBoolean takes a primitive and unboxing null throws
     * NullPointerException. The same holds for every Boolean setter in this class.
     */
    public void setVillagesAdded(Boolean isAdded) {
        MyApplication.prefEditor.putBoolean("areVillagesAdded", isAdded);
        MyApplication.prefEditor.commit();
    }

    public boolean getVillagesAdded() {
        // Defaults to false until set, as do the other boolean getters here.
        return MyApplication.preferences.getBoolean("areVillagesAdded", false);
    }

    public void setBlocksAdded(Boolean isAdded) {
        MyApplication.prefEditor.putBoolean("areBlocksAdded", isAdded);
        MyApplication.prefEditor.commit();
    }

    public boolean getBlocksAdded() {
        return MyApplication.preferences.getBoolean("areBlocksAdded", false);
    }

    public void setPhoneNumber(String phoneNumber) {
        MyApplication.prefEditor.putString("phoneNumber", phoneNumber);
        MyApplication.prefEditor.commit();
    }

    public String getPhoneNumber() {
        // Returns null until a number is stored. getUserId behaves the same way, while getDeviceId
        // defaults to an empty string instead.
        return MyApplication.preferences.getString("phoneNumber", null);
    }

    public void setUserId(String user_id) {
        MyApplication.prefEditor.putString("user_id", user_id);
        MyApplication.prefEditor.commit();
    }

    public void setStatesAdded(Boolean isAdded) {
        MyApplication.prefEditor.putBoolean("areStatesAdded", isAdded);
        MyApplication.prefEditor.commit();
    }

    public boolean getStatesAdded() {
        return MyApplication.preferences.getBoolean("areStatesAdded", false);
    }

    public void setDistrictsAdded(Boolean isAdded) {
        MyApplication.prefEditor.putBoolean("areDistrictsAdded", isAdded);
        MyApplication.prefEditor.commit();
    }

    public boolean getDistrictsAdded() {
        return MyApplication.preferences.getBoolean("areDistrictsAdded", false);
    }

    public String getUserId() {
        return MyApplication.preferences.getString("user_id", null);
    }

    public String getDeviceId() {
        return MyApplication.preferences.getString("deviceId", "");
    }

    public void setDeviceId(String deviceId) {
        MyApplication.prefEditor.putString("deviceId", deviceId);
        MyApplication.prefEditor.commit();
    }

    public boolean getIsDeviceRegistered() {
        return MyApplication.preferences.getBoolean("isDeviceRegistered", false);
    }

    public void setIsDeviceRegistered(Boolean isRegistered) {
        MyApplication.prefEditor.putBoolean("isDeviceRegistered", isRegistered);
        MyApplication.prefEditor.commit();
    }
}
