/*
 * Parses the WebView cookie for a URL into a CookieData holding the PCID value plus entries from
 * the first TT cookie. That cookie is URL-decoded and split into '#'-separated 'key|value'
 * entries, each stored in attributes. HOD entries are also turned into a numeric score, GND
 * entries into a gender letter and M_N entries into a member name. When no cookie exists, an empty
 * CookieData is returned.
 */
package app.web;

import android.webkit.CookieManager;

import com.renvadex.deals.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CookieReader {
    public static class CookieData{
        public String gender = null;
        public int hodScore;
        public String memberName;
        public Map<String, String> attributes = new HashMap<>();
        public String pcid;
    }

    /**
     * Each grade letter scores a multiple of ten and each code letter a single digit, paired by
     * index with the score arrays.
     */
    private static final String[] hodGradeCodes = new String[]{"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int[] hodGradeScores = new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110};
    private static final String[] hodCodes = new String[]{"O", "A", "B", "C", "D", "E", "F", "G", "H", "I"};
    private static final int[] hodCodeScores = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final String[] gndKeys = new String[]{"10", "20"};
    private static final String[] gndValues = new String[]{"M", "F"};

    public static CookieData readCookie(String url) {
        CookieData cookieData = new CookieData();

        // webView에서 쿠키값을 가져와 HOD등급 맵핑..
        String cookieString = CookieManager.getInstance().getCookie(url);
        if (cookieString == null)
            return cookieData; // empty cookie

        String[] cookieParts = cookieString.split(";");
        // Set after the first TT part, so later TT parts are ignored.
        boolean ttParsed = false;
        for (String cookiePart : cookieParts) {
            if (cookiePart.trim().startsWith("PCID=")) {
                // A later PCID part replaces an earlier one.
                cookieData.pcid = cookiePart.trim().replace("PCID=", "");
            } else if (!ttParsed && cookiePart.trim().startsWith("TT=")) {
                String TTs = cookiePart.trim().replace("TT=", "");

                // If decoding fails, the raw text is still split and parsed below.
                try {
                    TTs = URLDecoder.decode(TTs, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logException("CookieReader", e);
                }

                for (String TT : TTs.split("#")) {
                    // Entries without a bar are skipped; the value is everything after the first
                    // bar, so 'A|b|c' stores 'b|c' under key A.
                    if (TT.indexOf("|") == -1) continue;

                    String TTcode = TT.substring(TT.indexOf("|") + 1);

                    // A repeated key keeps its last value.
                    cookieData.attributes.put(TT.trim().substring(0, TT.indexOf("|")), TTcode);

                    // For 'HOD|RB' grade R adds 30 and code B adds 2, giving 32; for 'HOD|B' only
                    // the code counts, giving 2; characters matching neither table add nothing.
                    if (TT.trim().startsWith("HOD|")) {
                        // the code character is read at index 1 only when the grade character matched
                        int hodScore = 0, hodCodeIndex = 0;
                        for (int i = 0; i < hodGradeCodes.length; i++) {
                            if (hodGradeCodes[i].charAt(0) == TTcode.charAt(0)) {
                                hodScore += hodGradeScores[i];
                                hodCodeIndex = 1;
                                break;
                            }
                        }

                        for (int i = 0; i < hodCodes.length; i++) {
                            if (hodCodes[i].charAt(0) == TTcode.charAt(hodCodeIndex)) {
                                hodScore += hodCodeScores[i];
                                break;
                            }
                        }

                        cookieData.hodScore = hodScore;
                    } else if (TT.trim().startsWith("GND|")) {
                        String gnd = null;
                        for (int i = 0; i < gndKeys.length; i++) {
                            // Only '10' and '20' map to a letter; any other value stores null,
                            // replacing an earlier gender.
                            if (gndKeys[i].equals(TTcode)) {
                                gnd = gndValues[i];
                                break;
                            }
                        }

                        cookieData.gender = gnd;
                    } else if (TT.trim().startsWith("M_N|")) {
                        cookieData.memberName = TTcode;
                    }
                }
                ttParsed = true;
            }
        }

        return cookieData;
    }
}
