/*
 * Holds the sex, age and customization-set states as ints, each -1 until assigned;
 * CustomizedDataManager keeps one as the in-memory copy of the saved preferences, compared against
 * CustomizedDefine codes.
 */
package com.renvadex.deals.v3.data;

public class CustomizedData {
    private int stateSex = -1;
    private int stateAge = -1;
    private int stateCustomizedSet = -1;

    public int getStateAge() {
        return stateAge;
    }

    public int getStateCustomizedSet() {
        return stateCustomizedSet;
    }

    public int getStateSex() {
        return stateSex;
    }

    public void setStateAge(int stateAge) {
        this.stateAge = stateAge;
    }

    public void setStateCustomizedSet(int stateCustomizedSet) {
        this.stateCustomizedSet = stateCustomizedSet;
    }

    public void setStateSex(int stateSex) {
        this.stateSex = stateSex;
    }
}
