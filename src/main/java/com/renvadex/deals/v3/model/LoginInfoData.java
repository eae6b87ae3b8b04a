/*
 * Login state response: auto-login and login flags, member details with nested segment info, push
 * settings, device and OS fields, and a member flag read as a boolean. MemberInfo holds a
 * SegmentSortInfo, and both are non-static inner classes, so creating either needs an enclosing
 * LoginInfoData. Every getter returns the stored value except isSktMemYN, which converts its
 * string.
 */
package com.renvadex.deals.v3.model;

public class LoginInfoData extends BaseNetworkModel {

    /**
     * Segment fields are kept as strings except age, stored as given with no checks.
     */
    public class SegmentSortInfo {
        private String segSortCd;
        private String gender;
        private String birthYear;
        /**
         * Defaults to 0 when never set, and is stored independently of birthYear; nothing here
         * derives one from the other.
         */
        private int age;

        public int getAge() {
            return age;
        }

        public String getBirthYear() {
            return birthYear;
        }

        public String getGender() {
            return gender;
        }

        public String getSegSortCd() {
            return segSortCd;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setBirthYear(String birthYear) {
            this.birthYear = birthYear;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setSegSortCd(String segSortCd) {
            this.segSortCd = segSortCd;
        }
    }

    /**
     * Member details; number and the nested segment info are the only non-string fields.
     */
    public class MemberInfo {
        private String id;
        private String name;
        /**
         * A plain int, so an unset value reads as 0 rather than null.
         */
        private int number;
        private String memberType;
        private String memberGubun;

        /**
         * Nested segment data, null unless assigned.
         */
        private SegmentSortInfo segmentSortInfo;

        public String getId() {
            return id;
        }

        public String getMemberGubun() {
            return memberGubun;
        }

        public String getMemberType() {
            return memberType;
        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public SegmentSortInfo getSegmentSortInfo() {
            return segmentSortInfo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMemberGubun(String memberGubun) {
            this.memberGubun = memberGubun;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSegmentSortInfo(SegmentSortInfo segmentSortInfo) {
            this.segmentSortInfo = segmentSortInfo;
        }
    }


    /**
     * The three boolean flags default to false; their setters drop the is prefix, e.g. setLogin
     * writes isLogin and isLogin() reads it back.
     */
    private boolean isAutoLogin;
    private boolean isLogin;
    private String autoLoginMsg;
    private String errCode;
    /**
     * Null unless assigned, so a chain like getMemberInfo().getSegmentSortInfo() needs a null
     * check at each step.
     */
    private MemberInfo memberInfo;
    private String logoutUrl;
    private String pushAgreeUrl;
    private boolean isPushActive;
    private String deviceId;
    /**
     * Kept as the raw string; only isSktMemYN interprets it, and there is no plain getter for it.
     */
    private String sktMemYN;
    private String osName;
    private String osVersion;
    private String mode;
    private String appId;

    /**
     * True only for exactly "Y": "y", "N" or null all give false, and calling equals on the
     * literal keeps a null field from throwing.
     */
    public boolean isSktMemYN() {
        return "Y".equals(sktMemYN) ? true : false;
    }

    public void setSktMemYN(String sktMemYN) {
        this.sktMemYN = sktMemYN;
    }

    public String getAppId() {
        return appId;
    }

    public String getAutoLoginMsg() {
        return autoLoginMsg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public String getMode() {
        return mode;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPushAgreeUrl() {
        return pushAgreeUrl;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isPushActive() {
        return isPushActive;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public void setAutoLoginMsg(String autoLoginMsg) {
        this.autoLoginMsg = autoLoginMsg;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPushActive(boolean pushActive) {
        isPushActive = pushActive;
    }

    public void setPushAgreeUrl(String pushAgreeUrl) {
        this.pushAgreeUrl = pushAgreeUrl;
    }
}
