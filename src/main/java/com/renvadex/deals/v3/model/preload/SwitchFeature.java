/*
 * Turns string switches into booleans, treating a feature as enabled only when its value reads
 * "on". The two switches compare that value differently, as the getters show.
 */
package com.renvadex.deals.v3.model.preload;

import com.renvadex.deals.v3.util.StringUtil;

public class SwitchFeature {

    private String deeplinkCrcCheckSwitch;
    private String prdDtlDalriLinSwitch;

    /**
     * Case-insensitive, so "ON", "On" and "on" all return true. A value StringUtil.isBlank
     * rejects, or any other text, returns false.
     */
    public boolean getDeeplinkCrcCheckSwitch() {
        if (StringUtil.isBlank(deeplinkCrcCheckSwitch)) {
            return false;
        }

        if ("on".equalsIgnoreCase(deeplinkCrcCheckSwitch)) {
            return true;
        }
        return false;
    }

    public boolean getPrdDtlDalriLinSwitch() {
        // Exact, case-sensitive match: "on" gives true but "ON" gives false. Null and empty return
        // false before the comparison runs.
        if (prdDtlDalriLinSwitch == null || prdDtlDalriLinSwitch.length() < 1) return false;
        else return "on".equals(prdDtlDalriLinSwitch);
    }

    public void setPrdDtlDalriLinSwitch(String prdDtlDalriLinSwitch) {
        this.prdDtlDalriLinSwitch = prdDtlDalriLinSwitch;
    }

}
