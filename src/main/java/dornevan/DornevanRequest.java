/*
 * Holds the data of one log event; Gson turns its field names directly into the JSON keys when
 * DornevanManager serializes it. Nested DornevanUser and DornevanItem types form the user object
 * and the entries of the items array. No getters exist, so the values reach the output only
 * through Gson's reflective field access.
 */
package dornevan;

import java.util.ArrayList;

public class DornevanRequest {

    /**
     * These fields are package-private and have no getters, yet still serialize, because Gson
     * reads fields directly regardless of access.
     */
    public static class DornevanUser {
        String gender;
        String birthYear;
        String userKey;

        public DornevanUser(String gender, String birthYear, String userKey) {
            this.gender = gender;
            this.birthYear = birthYear;
            this.userKey = userKey;
        }
    }

    public static class DornevanItem {
        private String dealId;
        private String option1;
        private String option2;
        private String option3;

        public DornevanItem(String dealId, String option1, String option2, String option3) {
            this.dealId = dealId;
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
        }
    }

    /**
     * The initializer is overwritten by the constructor, so items can end up null, as it does for
     * search events.
     */
    private ArrayList<DornevanItem> items = new ArrayList<DornevanItem>();
    private String searchType;
    private DornevanUser user;
    private String appId;
    private String deviceId;
    private String dealUrl;
    private String referer;
    /**
     * Set only through setKeyword, so it stays null for deal-view events and is then omitted from
     * the JSON.
     */
    private String keyword;

    public DornevanRequest(ArrayList<DornevanItem> items, String searchType,
                           DornevanUser user, String appId, String deviceId,
                           String dealUrl, String referer) {
        this.items = items;
        this.searchType = searchType;
        this.user = user;
        this.appId = appId;
        this.deviceId = deviceId;
        this.dealUrl = dealUrl;
        this.referer = referer;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }
}
