/*
 * Process-wide singleton for the user's sex and age customization. It stores sex, age, a
 * customized-set flag and a segment code in a private SharedPreferences file, and mirrors them in
 * a CustomizedData object plus mSegCd. initCustomData loads the stored values into memory. The URL
 * and parameter getters read only memory, so before a load or save they see the -1 defaults. Each
 * save commits to the preferences and then updates memory, and setCustomDataFromSegSortCode and
 * setSegmentSortInfo turn a segment code back into sex and age through saveCustomData.
 */
package com.renvadex.deals.v3.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.model.LoginInfoData;

public class CustomizedDataManager {

    private static final String PREF_CUSTOMER_SEX = "pref_customer_sex";
    private static final String PREF_CUSTOMER_AGE = "pref_customer_age";

    private static final String PREF_CUSTOMER_SETTING = "pref_customer_setting";
    private static final String PREF_CUSTOMER_SEG_CD = "pref_customer_seg_cd";

    /**
     * Volatile lets the double-checked locking in getInstance hand other threads only a fully
     * built instance.
     */
    private static volatile CustomizedDataManager uniqueInstance;
    private String mGender;
    /**
     * Raw age taken from login info, kept apart from the age band in mCustomizedData; -1 when
     * unset.
     */
    private int mAge = -1;
    private String mBirthYear;
    private String mSegCd;
    private CustomizedData mCustomizedData = new CustomizedData();

    private CustomizedDataManager() {
    }

    public static CustomizedDataManager getInstance() {
        if (uniqueInstance == null) {
            synchronized (CustomizedDataManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new CustomizedDataManager();
                }
            }
        }
        return uniqueInstance;
    }

    public int[] getCustomData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_shockingdeal",
                Context.MODE_PRIVATE);

        // Order is sex, age, set flag; missing keys give -1, -1 and 0.
        int[] pref_load = new int[3];
        pref_load[0] = pref.getInt(PREF_CUSTOMER_SEX, -1);
        pref_load[1] = pref.getInt(PREF_CUSTOMER_AGE, -1);
        pref_load[2] = pref.getInt(PREF_CUSTOMER_SETTING, 0);

        return pref_load;
    }

    /**
     * Returns the in-memory mSegCd, not the stored string. It returns null when no code is stored
     * or when the stored set flag is 0.
     */
    public String getSegCd(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_shockingdeal",
                Context.MODE_PRIVATE);
        if (!pref.contains(PREF_CUSTOMER_SEG_CD)) {
            return null;
        }
        int[] value = getCustomData(context);
        if (value.length < 2) {
            return null;
        }
        if (value[2] == 0) {
            return null;
        }
        return mSegCd;
    }

    /**
     * With the in-memory set flag at 0, this returns the given url, or BEST_TAB when the url is
     * null; otherwise it picks by sex and age. Example: female, AGE_31_40 and flag 1 give
     * BEST_TAB_SEG_FEMALE_31_40. Before any load the flag is -1, not 0, so a sex of -1 leads to
     * BEST_TAB whatever url is passed.
     */
    public String getSegCdBestTabUrl(Context context, String url) {
        int sex = mCustomizedData.getStateSex();
        int age = mCustomizedData.getStateAge();
        if (mCustomizedData.getStateCustomizedSet() == 0) { //초기화 또는 선택안함
            if(url==null) {
                url = HURLManager.BEST_TAB;
            }
            return url;
        }
        if (sex == CustomizedDefine.TYPE_MALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    return HURLManager.BEST_TAB_SEG_MALE_21_25;

                case CustomizedDefine.AGE_26_30:
                    return HURLManager.BEST_TAB_SEG_MALE_26_30;

                case CustomizedDefine.AGE_31_40:
                    return HURLManager.BEST_TAB_SEG_MALE_31_40;

                case CustomizedDefine.AGE_41_OVER:
                    return HURLManager.BEST_TAB_SEG_MALE_41_OVER;

                // A known sex with an age outside the four bands, such as AGE_CUSTOM or -1, yields
                // an empty string.
                default:
                    return "";
            }
        } else if (sex == CustomizedDefine.TYPE_FEMALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    return HURLManager.BEST_TAB_SEG_FEMALE_21_25;

                case CustomizedDefine.AGE_26_30:
                    return HURLManager.BEST_TAB_SEG_FEMALE_26_30;

                case CustomizedDefine.AGE_31_40:
                    return HURLManager.BEST_TAB_SEG_FEMALE_31_40;

                case CustomizedDefine.AGE_41_OVER:
                    return HURLManager.BEST_TAB_SEG_FEMALE_41_OVER;

                default:
                    return "";
            }
        } else {
            return HURLManager.BEST_TAB;
        }
    }

    public String getSegCdParameter(Context context) {
        String param = "";
        // Only a set flag of exactly 1 adds mSegCd; when mSegCd is null, string concatenation
        // gives segSortCd=null.
        if (mCustomizedData.getStateCustomizedSet() == 1) {
            param = "segSortCd=" + mSegCd;
        } else {
            param = "segSortCd=";
        }
        return param;
    }

    /**
     * Unlike the best-tab method, a set flag of 0 with a null url falls through to the sex and age
     * lookup. An unknown sex returns the given url, even when it is null.
     */
    public String getSegCdRecommandTabUrl(Context context, String url) {
        int sex = mCustomizedData.getStateSex();
        int age = mCustomizedData.getStateAge();
        if (mCustomizedData.getStateCustomizedSet() == 0) { //초기화 또는 선택안함
            if(url != null) return url;
        }
        if (sex == CustomizedDefine.TYPE_MALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    return HURLManager.RECOMMEND_TAB_SEG_MALE_21_25;

                case CustomizedDefine.AGE_26_30:
                    return HURLManager.RECOMMEND_TAB_SEG_MALE_26_30;

                case CustomizedDefine.AGE_31_40:
                    return HURLManager.RECOMMEND_TAB_SEG_MALE_31_40;

                case CustomizedDefine.AGE_41_OVER:
                    return HURLManager.RECOMMEND_TAB_SEG_MALE_41_OVER;

                default:
                    return "";
            }
        } else if (sex == CustomizedDefine.TYPE_FEMALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    return HURLManager.RECOMMEND_TAB_SEG_FEMALE_21_25;

                case CustomizedDefine.AGE_26_30:
                    return HURLManager.RECOMMEND_TAB_SEG_FEMALE_26_30;

                case CustomizedDefine.AGE_31_40:
                    return HURLManager.RECOMMEND_TAB_SEG_FEMALE_31_40;

                case CustomizedDefine.AGE_41_OVER:
                    return HURLManager.RECOMMEND_TAB_SEG_FEMALE_41_OVER;

                default:
                    return "";
            }
        } else {
            return url;
        }
    }

    public void initCustomData(Context context) {
        // Copies the stored values into memory; mSegCd is replaced only when its key exists and
        // keeps its current value otherwise.
        int[] pref_load_data = getCustomData(context);

        if (pref_load_data != null && pref_load_data.length > 2) { //개인화 분석 값 획득
            mCustomizedData.setStateSex(pref_load_data[0]);
            mCustomizedData.setStateAge(pref_load_data[1]);
            mCustomizedData.setStateCustomizedSet(pref_load_data[2]);
        }
        SharedPreferences sp = context.getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);

        if (sp.contains(CustomizedDataManager.PREF_CUSTOMER_SEG_CD)) {
            mSegCd = sp.getString(CustomizedDataManager.PREF_CUSTOMER_SEG_CD, null);
        }
    }

    /**
     * True only when both age and sex are negative; the set flag is not considered.
     */
    public boolean isNoSet() {
        if (mCustomizedData != null && mCustomizedData.getStateAge() < 0 && mCustomizedData.getStateSex() < 0) {
            return true;
        }
        return false;
    }

    public void removeCustomizedData(Context context) {
        // saveCustomData with a sex of -1 sets mSegCd to an empty string and stores it, then the
        // flag is stored as 0; gender and birth year stay as they are.
        saveCustomData(context, -1, -1);
        saveCustomSetState(context, 0);
        mAge = -1;
    }

    public void saveCustomData(Context context, int sex, int age) {
        SharedPreferences pref = context.getSharedPreferences("pref_shockingdeal",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(PREF_CUSTOMER_AGE, age);
        editor.putInt(PREF_CUSTOMER_SEX, sex);

        // A known sex with an age outside the four bands matches no case, so mSegCd keeps its
        // previous value and that value is stored.
        if (sex == CustomizedDefine.TYPE_MALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    mSegCd = CustomizedDefine.SEG_CD_MALE_21_25;
                    break;
                case CustomizedDefine.AGE_26_30:
                    mSegCd = CustomizedDefine.SEG_CD_MALE_26_30;
                    break;
                case CustomizedDefine.AGE_31_40:
                    mSegCd = CustomizedDefine.SEG_CD_MALE_31_40;
                    break;
                case CustomizedDefine.AGE_41_OVER:
                    mSegCd = CustomizedDefine.SEG_CD_MALE_41_OVER;
                    break;
            }
        } else if (sex == CustomizedDefine.TYPE_FEMALE) {
            switch (age) {
                case CustomizedDefine.AGE_21_25:
                    mSegCd = CustomizedDefine.SEG_CD_FEMALE_21_25;
                    break;
                case CustomizedDefine.AGE_26_30:
                    mSegCd = CustomizedDefine.SEG_CD_FEMALE_26_30;
                    break;
                case CustomizedDefine.AGE_31_40:
                    mSegCd = CustomizedDefine.SEG_CD_FEMALE_31_40;
                    break;
                case CustomizedDefine.AGE_41_OVER:
                    mSegCd = CustomizedDefine.SEG_CD_FEMALE_41_OVER;
                    break;
            }
        } else {
            mSegCd = "";
        }
        editor.putString(PREF_CUSTOMER_SEG_CD, mSegCd);

        // commit writes synchronously, so the preferences hold the new values before memory is
        // updated below.
        editor.commit();

        // The set flag is left as it is; callers change it with saveCustomSetState.
        mCustomizedData.setStateAge(age);
        mCustomizedData.setStateSex(sex);

    }

    /**
     * Stores the flag and mirrors it in memory; the URL getters treat 0 as not customized, and
     * getSegCdParameter treats only 1 as set.
     */
    public void saveCustomSetState(Context context, int state) {
        SharedPreferences pref = context.getSharedPreferences("pref_shockingdeal",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(PREF_CUSTOMER_SETTING, state);

        editor.commit();
        mCustomizedData.setStateCustomizedSet(state);
    }

    public void setCustomDataFromSegSortCode(Context context, String segSortCd) {
        // A null, empty or unknown code clears sex and age to -1 and the flag to 0; a known code
        // stores its sex and age but leaves the flag unchanged. Example: SHOCKING_SCORE_TYPE6
        // saves TYPE_FEMALE with AGE_26_30, and saveCustomData writes that same code back to
        // mSegCd.
        if (segSortCd == null || segSortCd.length() < 1) {
            saveCustomData(context, -1, -1);
            saveCustomSetState(context, 0);
            return;
        }
        if (segSortCd.equals(CustomizedDefine.SEG_CD_MALE_21_25)) {
            saveCustomData(context, CustomizedDefine.TYPE_MALE,
                    CustomizedDefine.AGE_21_25);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_MALE_26_30)) {
            saveCustomData(context, CustomizedDefine.TYPE_MALE,
                    CustomizedDefine.AGE_26_30);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_MALE_31_40)) {
            saveCustomData(context, CustomizedDefine.TYPE_MALE,
                    CustomizedDefine.AGE_31_40);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_MALE_41_OVER)) {
            saveCustomData(context, CustomizedDefine.TYPE_MALE,
                    CustomizedDefine.AGE_41_OVER);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_FEMALE_21_25)) {
            saveCustomData(context, CustomizedDefine.TYPE_FEMALE,
                    CustomizedDefine.AGE_21_25);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_FEMALE_26_30)) {
            saveCustomData(context, CustomizedDefine.TYPE_FEMALE,
                    CustomizedDefine.AGE_26_30);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_FEMALE_31_40)) {
            saveCustomData(context, CustomizedDefine.TYPE_FEMALE,
                    CustomizedDefine.AGE_31_40);
        } else if (segSortCd.equals(CustomizedDefine.SEG_CD_FEMALE_41_OVER)) {
            saveCustomData(context, CustomizedDefine.TYPE_FEMALE,
                    CustomizedDefine.AGE_41_OVER);
        } else {
            saveCustomData(context, -1, -1);
            saveCustomSetState(context, 0);
        }
    }

    public void setSegmentSortInfo(Context context, LoginInfoData.SegmentSortInfo info) {
        // A null info is ignored. The code copied into mSegCd is passed through
        // setCustomDataFromSegSortCode, so a null, empty or unknown code ends as an empty mSegCd,
        // with sex, age and flag cleared.
        if (info == null) return;
        mAge = info.getAge();
        mGender = info.getGender();
        mSegCd = info.getSegSortCd();
        mBirthYear = info.getBirthYear();
        setCustomDataFromSegSortCode(context, mSegCd);
    }

    /**
     * Returns mAge, not the age band held in getCustomizedData.
     */
    public int getAge() {
        return mAge;
    }


    /**
     * Returns the object the getters read, so changes made through it alter their results without
     * touching the preferences.
     */
    public CustomizedData getCustomizedData() {
        return mCustomizedData;
    }

    public String getGender() {
        return mGender;
    }

    public String getmBirthYear() {
        return mBirthYear;
    }

    public void setAge(int mAge) {
        this.mAge = mAge;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public void setmBirthYear(String mBirthYear) {
        this.mBirthYear = mBirthYear;
    }
}
