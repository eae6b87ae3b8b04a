/*
 * Holds one push-setting request: an app code, a device id, a push key, an accept flag, a mode
 * string and an optional change-all option stored as "Y", "N" or null. The two constructors differ
 * only in how that option is set. Afterwards only setChangeAllOption can change the option, while
 * plain setters exist for every other field.
 */
package com.renvadex.deals.push;

public class PushParam {
    private String appVCA;
    private String deviceId;
    private boolean accept;
    private String pushKey;
    /**
     * Both constructors overwrite this empty default through setMode, so passing a null mode
     * leaves null here.
     */
    private String mode = "";
    private String changeAllOption;

    public PushParam(String appVCA, String deviceId, String pushKey, boolean accept, String mode) {
        this.appVCA = appVCA;
        this.deviceId = deviceId;
        this.pushKey = pushKey;
        this.accept = accept;
        setMode(mode);

        changeAllOption = null;
    }

    public void setChangeAllOption(boolean changeAllOption) {
        this.changeAllOption = changeAllOption ? "Y" : "N";
    }

    public PushParam(String appVCA, String deviceId, String pushKey, boolean accept, String mode, boolean changeAllOption) {
        this.appVCA = appVCA;
        this.deviceId = deviceId;
        this.pushKey = pushKey;
        this.accept = accept;
        setMode(mode);

        if(changeAllOption) {
            // The stored option follows accept, not the flag. With the flag true and accept false
            // it becomes "N". With the flag false it stays null.
            this.changeAllOption = accept ? "Y" : "N";
        }
    }

    public String getAppVCA() {
        return appVCA;
    }

    public String getChangeAllOption() {
        return changeAllOption;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMode() {
        return mode;
    }

    public String getPushKey() {
        return pushKey;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public void setAppVCA(String appVCA) {
        this.appVCA = appVCA;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }
}
