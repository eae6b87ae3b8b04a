/*
 * Holds the settings for a photo and video review screen in one shared object. Callers fill it
 * from a JSON document and then read it through getters. parseJsonData fills the upload URLs,
 * video limits, satisfaction options, per-option titles, content hints, questions, product info,
 * rated items and hidden fields. Each section is parsed in its own try block, so a bad section is
 * logged and skipped while the others still load. The title section reads the options that the
 * satisfaction section built, so it must run after it. loadStickers separately fetches a sticker
 * list through fetchUrl and keeps for download only entries the download manager lacks in matching
 * form, and clear empties the lists and product fields between uses.
 */
package com.renvadex.review.photo;

import android.content.Context;

import app.resources.StringIds;
import model.DownloadedSticker;
import model.RatingLabel;
import model.ReviewAttribute;
import model.ReviewQuestion;
import model.StickerInfo;
import app.review.util.PhotoReviewUtils;
import com.renvadex.review.AppLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 포토리뷰 Json 데이터 파싱
 * 변수 관리
 *
 */
public class PhotoReviewJson {

    private static final String TAG = "shop-PhotoReviewJson";

    private static PhotoReviewJson instance;
    private final String defaultExtensions = "mov,mpg,wmv,asf,mpeg,avi,mp4";

    /**
     * Creates the object lazily on the first call and returns that same object afterwards, so
     * every caller shares the parsed state.
     */
    public static PhotoReviewJson getInstance() {
        if (instance == null) {
            instance = new PhotoReviewJson();
        }

        return instance;
    }

    /**
     * Returns true when the lowercased argument contains any configured extension as a substring,
     * so "video/MP4" matches "mp4". The argument must be non-null because it is lowercased
     * directly. The list stays null, giving false for every input, until a parse has seen
     * movieUploadLimitInfo.
     */
    public boolean isSupportedExtension(String extension) {
        if (supportedExtensions != null) {
            for (String ext : supportedExtensions) {
                if (extension.toLowerCase().contains(ext.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates every collection up front. They are never replaced later, so getters always return
     * the same non-null list or map, which parsing and clear refill or empty in place.
     */
    private PhotoReviewJson() {
        satisfactionOptions = new ArrayList<RatingLabel>();
        satisfactionTitles = new HashMap<Integer, String>();
        items = new ArrayList<ReviewQuestion>();
        hiddenItems = new ArrayList<ReviewAttribute>();
        stickers = new ArrayList<StickerInfo>();
        stickerNames = new ArrayList<String>();
        questions = new ArrayList<String>();
    }

    public boolean parseJsonData(Context context, String jsonData) {
        try {
            // An unparsable string throws JSONException here and reaches the outer catch that
            // returns false; each section below catches its own exceptions, so this is the only
            // place that can reach it.
            JSONObject j0 = new JSONObject(jsonData);
            // An empty object such as "{}" is rejected before any field is touched, so the values
            // from an earlier parse survive.
            if (j0.length() == 0) return false;

            // Each URL falls back to a built-in address when its key is missing.
            saveReviewUrl = j0.optString("saveReviewUrl", "http://m.shop.example/MW/MyPage/saveReviewInfo.tmall");
            photoUploadUrl = j0.optString("photoUploadUrl", "http://m.shop.example/MW/MyPage/addUploadFile.tmall");
            videoFileNoUrl = j0.optString("getVideoFileNoUrl", "http://m.shop.example/MW/MyPage/getSeqDpContImg.tmall");
            videoUploadUrl = j0.optString("videoUploadUrl", "http://vod.shop.example/video/api/upload");

            try {
                JSONObject movieUploadLimitInfo = j0.optJSONObject("movieUploadLimitInfo");
                // Without the limit object the video fields keep their earlier values, which start
                // at 120 seconds, 2048 MB, two attachments and a null extension list. With it,
                // each missing key falls back to 120 seconds, 200 MB, two attachments or the
                // default extension list.
                if (movieUploadLimitInfo != null) {
                    movieDurationSecond = movieUploadLimitInfo.optLong("durationSecond", 120);
                    movieFileSizeMB = movieUploadLimitInfo.optLong("fileSizeMB", 200);
                    supportedExtensions = splitExtensions(movieUploadLimitInfo.optString("supportedExtension", defaultExtensions));
                    maxAttachCount = movieUploadLimitInfo.optInt("maxAttachCount", 2);
                }

            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            /**기본 만족도 관련*/
            try {
                // satisfaction 영역
                satisfactionOptions.clear();
                JSONObject o = j0.optJSONObject("satisfaction");

                // The options list was emptied just before, so it holds only this document's
                // options, or stays empty when the satisfaction object is missing.
                if (o != null) {
                    satisfactionLabel = o.optString("label", context.getString(StringIds.review_satisfaction_label));
                    satisfactionSelectedIndex = o.optInt("selectedIndex", -1);
                    satisfactionName = o.optString("name");
                    // 만족도 옵션 정보
                    JSONArray jArr = o.optJSONArray("options");
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            // An entry that is not an object makes optJSONObject return null and
                            // throws here; the section's catch ends the loop and keeps the options
                            // added before it.
                            String text = jArr.optJSONObject(i).optString("text");
                            int value = jArr.optJSONObject(i).optInt("value");
                            satisfactionOptions.add(new RatingLabel(text, value));
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            try {
                // title 영역
                satisfactionTitles.clear();
                // Reads satisfactionOptions, so it depends on the satisfaction section above
                // having run; the title map was emptied first.
                JSONObject o = j0.optJSONObject("title");

                if (o != null) {
                    //포토리뷰 평점 이름
                    titleName = o.optString("name");
                    //포토리뷰 평점 데이터 value
                    titleValue = o.optString("value", "");
                    //포토리뷰 평점 안내 메세지
                    titleHint = o.optString("hint");
                    //포토리뷰 평점 최소 자리수
                    titleMin = o.optInt("min");
                    //포토리뷰 평점 최대 자리수
                    titleMax = o.optInt("max");

                    JSONObject temp = o.optJSONObject("satisfaction");

                    if (temp != null) {
                        // Looks up each option's value as a string key, so an option with value 5
                        // takes the text under "5". getString throws on a missing key, which ends
                        // the loop and keeps only the titles mapped before it.
                        for (int i = 0; i < satisfactionOptions.size(); i++) {
                            String stringStsfRsnTxt = temp.getString(String.valueOf(satisfactionOptions.get(i).getValue()));
                            satisfactionTitles.put(satisfactionOptions.get(i).getValue(), stringStsfRsnTxt);
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            try {
                // content 영역
                items.clear();
                // Both lists are emptied here, so items is already empty before the later items
                // section appends to it, even if that section fails.
                questions.clear();
                JSONObject o = j0.optJSONObject("content");

                if (o != null) {
                    //포토리뷰 제목 name
                    contentName = o.optString("name");
                    //포토리뷰 제목 value
                    contentValue = o.optString("value", "");
                    //포토리뷰 제목 hint title
                    contentHintTitle = o.optString("hintTitle", context.getString(StringIds.review_content_hint_title));
                    //포토리뷰 제목 hint
                    contentHint = o.optString("hint", context.getString(StringIds.review_content_hint));
                    //포토리뷰 제목 강제적 하이라이트 문구
                    highlightHintDesc = o.optJSONArray("highlightHintDesc");
                    //포토리뷰 제목 추천 문구
                    bannerArea = o.optJSONObject("bannerArea");
                    //포토리뷰 제목 최대 줄수
                    contentRows = o.optInt("rows");
                    //포토리뷰 제목 최소 자릿수
                    contentMin = o.optInt("min");
                    //포토리뷰 제목 최대 자릿수
                    contentMax = o.optInt("max");

                    JSONObject temp = o.optJSONObject("questions");

                    if (temp != null) {
                        // 질문 키는 1부터 시작함
                        for (int i = 1; i <= temp.length(); i++) {
                            // The key count sets the upper bound, so keys must run from 1 to n
                            // without gaps. With keys "1" and "3" the length is 2, and "2" is
                            // missing. getString then throws, so only the first question is kept.
                            questions.add(temp.getString("" + i));
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            try {
                // reviewBenefit : 파워상품 혜택 안내
                JSONObject o = j0.optJSONObject("reviewBenefit");
                // The benefit text is the type and value joined with nothing between them; without
                // the object it becomes empty.
                if (o != null) {
                    String type = o.optString("type", "");
                    String value = o.optString("value", "");
                    reviewBenefit = type + value;
                } else {
                    reviewBenefit = "";
                }

                // optionalText : 추천 포토리뷰 텍스트
                optionalTexts = j0.optJSONArray("optionalText");

                // reviewContentList : 리뷰예시
                reviewContentList = j0.optJSONArray("reviewContentList");

                // 상품정보
                o = j0.optJSONObject("product");
                // Without a product object the three product fields are blanked rather than left
                // from an earlier parse.
                if (o == null) {
                    productName = "";
                    optionName = "";
                    productImageUrl = "";
                } else {
                    productName = o.optString("prdNm");
                    optionName = o.optString("optNm");
                    productImageUrl = o.optString("imgUrl");
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            try {
                // 만족도에 따른 문항별 라벨과 상태
                // items 영역
                JSONArray jArr = j0.optJSONArray("items");

                // When the array is missing nothing is added, and items stays empty from the clear
                // in the content section.
                if (jArr == null) {
                } else {
                    for (int i = 0; i < jArr.length(); i++) {
                        // Each question needs an options array. A missing one leaves options null,
                        // so options.length() throws, this question is dropped and the section's
                        // catch skips the rest of the array.
                        ReviewQuestion qitem = new ReviewQuestion();

                        qitem.setLabel(jArr.getJSONObject(i).optString("label"));
                        qitem.setName(jArr.getJSONObject(i).optString("name"));
                        qitem.setHint(jArr.getJSONObject(i).optString("hint"));
                        // Y 필수질문 응답
                        qitem.setRequire(jArr.getJSONObject(i).optString("require", "N"));

                        // jArr.getJSONObject(i) : 각 문항 객체
                        JSONArray options = jArr.getJSONObject(i).optJSONArray("options");

                        // 각 옵션링크 정보
                        for (int j = 0; j < options.length(); j++) {
                            String text = options.getJSONObject(j).optString("text");
                            int value = options.getJSONObject(j).optInt("value");
                            // 각 문항내 options 정보
                            qitem.getOptions().add(new RatingLabel(text, value));
                        }

                        String selectedIndex = jArr.getJSONObject(i).optString("selectedIndex");

                        // An empty string means no preselection and becomes -1; any other text is
                        // parsed as an integer, and a non-number such as "x" throws, dropping this
                        // and the later questions.
                        if (selectedIndex == null || "".equals(selectedIndex)) {
                            qitem.setSelectedIndex(-1);
                        } else {
                            qitem.setSelectedIndex(Integer.parseInt(jArr.getJSONObject(i).optString("selectedIndex")));
                        }

                        items.add(qitem);
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

            try {
                // hiddenItems 영역
                JSONArray jArrHidden = j0.optJSONArray("hiddenItems");
                // A missing array empties the hidden fields. A present one appends its entries to
                // whatever the list already holds, and clear() is what empties it between loads.
                if (jArrHidden == null) {
                    hiddenItems.clear();
                } else {
                    for (int i = 0; i < jArrHidden.length(); i++) {
                        String name = jArrHidden.optJSONObject(i).optString("name");
                        String type = jArrHidden.optJSONObject(i).optString("type");
                        String value = jArrHidden.optJSONObject(i).optString("value");
                        hiddenItems.add(new ReviewAttribute(name, type, value));
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }

        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
            return false;
        }

        return true;
    }

    /**
     * Splits on commas only, without trimming, so "mov,mp4" gives "mov" and "mp4"; the catch falls
     * back to splitting the default list.
     */
    private String[] splitExtensions(String supportedExtension) {
        try {
            return supportedExtension.split(",");
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return defaultExtensions.split(",");
        }
    }

    public boolean loadStickers(Context context) {
        // fetchUrl returns null on a network error and an empty string on a non-200 status. Null,
        // or a body containing both "errMsg" and "errCode", returns false here; the empty string
        // fails JSON parsing below and also returns false.
        String result = fetchUrl(PhotoReviewUtils.buildPhotoReviewUrl(context));
        if (result == null || (result.contains("errMsg") && result.contains("errCode"))) {
            AppLogger.logDebug(TAG, "Wrong Json Data to parseJsonDownloadData().");
            return false;
        }

        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArr = jObject.optJSONArray("sticker");
            if (jArr != null) {
                // stickerCount and stickerNames cover every sticker in the response, while
                // stickers gets only those that need downloading; both lists are appended to, so
                // repeated calls add to earlier entries until clear() runs.
                stickerCount = jArr.length();

                for (int i = 0; i < jArr.length(); i++) {
                    String name = jArr.optJSONObject(i).optString("name");
                    stickerNames.add(name);
                    String size = jArr.optJSONObject(i).optString("size");
                    String updateDate = jArr.optJSONObject(i).optString("updateDate");
                    String url = jArr.optJSONObject(i).optString("url");

                    // 이미 받은 스티커와 같지 않은 것만 다운로드 목록에 넣는다
                    if (PhotoReviewFileDownloadManager.getInstance().getStickers().isEmpty() ||
                            PhotoReviewFileDownloadManager.getInstance().getStickers().size() == 0) {
                        stickers.add(new StickerInfo(name, updateDate, size, url));
                    } else {
                        // A sticker goes on the download list when nothing is stored locally, when
                        // its name is not stored, or when matchesSticker reports that the stored
                        // copy differs from the name, date, size and URL just read.
                        if(PhotoReviewFileDownloadManager.getInstance().getStickers().get(name) == null) {
                            stickers.add(new StickerInfo(name, updateDate, size, url));
                        } else {
                            DownloadedSticker tempStickerInfo = PhotoReviewFileDownloadManager.getInstance().getStickers().get(name);
                            if (!PhotoReviewFileDownloadManager.getInstance().matchesSticker(new StickerInfo(name, updateDate, size, url), tempStickerInfo)) {
                                stickers.add(new StickerInfo(name, updateDate, size, url));
                            }
                        }
                    }
                }
            }

            // Runs only after the response parsed and the download list is built; a JSONException
            // skips it and returns false.
            PhotoReviewImageEffectManager.getInstance().loadStickers(context);

        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
            return false;
        }

        return true;
    }

    /**
     * Reads a UTF-8 text file line by line, ends each line with a newline and parses the whole
     * text as a JSON array. Any failure, such as a missing file or text that is not an array, is
     * logged and gives null.
     */
    public JSONArray readJsonFile(String path) {
        try {
            InputStream is = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            String Json = "";

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            is.close();
            Json = sb.toString();
            return new JSONArray(Json);

        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * Empties every list and the title map, zeroes stickerCount and blanks the product fields.
     * URLs, video limits, content, title and satisfaction text are left as they are until the next
     * parse overwrites them.
     */
    public void clear() {
        if (!satisfactionOptions.isEmpty()) {
            satisfactionOptions.clear();
        }

        if (!items.isEmpty()) {
            items.clear();
        }

        if (!satisfactionTitles.isEmpty()) {
            satisfactionTitles.clear();
        }

        if (!hiddenItems.isEmpty()) {
            hiddenItems.clear();
        }

        if (!stickers.isEmpty()) {
            stickers.clear();
        }

        if (!stickerNames.isEmpty()) {
            stickerNames.clear();
        }

        if (!questions.isEmpty()) {
            questions.clear();
        }

        stickerCount = 0;

        productName = "";
        optionName = "";
        productImageUrl = "";
    }

    /**
     * Sends a GET with a 4 second connect and 30 second read timeout, decodes the body as EUC-KR
     * and copies it in 4096-char chunks. It returns the body for status 200, an empty string for
     * any other status such as 404, and null on an IOException, which includes a malformed URL.
     */
    public String fetchUrl(String getUrl) {
        StringWriter writer = null;
        InputStreamReader urlReader = null;

        try {
            URL url = new URL(getUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(false);
            conn.setDoInput(true);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlReader = new InputStreamReader(conn.getInputStream(), "euc-kr");
                writer = new StringWriter();
                int BUFFER_SIZE = 4096;
                char[] buffer = new char[BUFFER_SIZE];
                int bytesRead = -1;
                while ((bytesRead = urlReader.read(buffer)) != -1) {
                    writer.write(buffer, 0, bytesRead);
                }
                String jStr = writer.toString();
                writer.close();
                urlReader.close();
                conn.disconnect();

                return jStr;
            }
        } catch (IOException e) {
            AppLogger.logError(TAG, e);
            return null;
        }

        return "";
    }

    /**
     * index is zero-based while question keys start at 1, so index 0 returns the text stored under
     * "1". An out-of-range index or an empty question yields defaultQuestion.
     */
    public String getQuestion(int index, String defaultQuestion) {
        try {
            if (questions != null && index >= 0 && questions.size() > index) {
                String question = questions.get(index);
                if (question != null && !"".equals(question)) return question;
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }

        return defaultQuestion;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleValue() {
        return titleValue;
    }

    public long getMovieDurationSecond() {
        return movieDurationSecond;
    }

    public long getMovieFileSizeMB() {
        return movieFileSizeMB;
    }

    public int getMaxAttachCount() {
        return maxAttachCount;
    }

    public String getVideoFileNoUrl() {
        return videoFileNoUrl;
    }

    public String getVideoUploadUrl() {
        return videoUploadUrl;
    }

    public JSONObject getBannerArea() {
        return bannerArea;
    }

    public JSONArray getHighlightHintDesc() {
        return highlightHintDesc;
    }

    public String getContentHint() {
        return contentHint;
    }

    public String getContentHintTitle() {
        return contentHintTitle;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentValue() {
        return contentValue;
    }

    public int getContentMax() {
        return contentMax;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public ArrayList<ReviewQuestion> getItems() {
        return items;
    }

    public ArrayList<ReviewAttribute> getHiddenItems() {
        return hiddenItems;
    }

    public ArrayList<RatingLabel> getSatisfactionOptions() {
        return satisfactionOptions;
    }

    public ArrayList<StickerInfo> getStickers() {
        return stickers;
    }

    public ArrayList<String> getStickerNames() {
        return stickerNames;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getPhotoUploadUrl() {
        return photoUploadUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getSatisfactionLabel() {
        return satisfactionLabel;
    }

    public int getSatisfactionSelectedIndex() {
        return satisfactionSelectedIndex;
    }

    public String getSatisfactionName() {
        return satisfactionName;
    }

    public String getSaveReviewUrl() {
        return saveReviewUrl;
    }

    // 평점 타이틀
    private String titleName = "";
    private String titleValue = "";
    private String titleHint = "";
    private int titleMin = 0;
    private int titleMax = 0;
    /**
     * Maps each satisfaction option value to its title text and is filled only in the title
     * section.
     */
    private HashMap<Integer, String> satisfactionTitles;

    // 컨텐츠(내용)
    private JSONArray highlightHintDesc;
    /**
     * Kept as raw JSON from the content object; both this and highlightHintDesc are null when
     * their key is absent.
     */
    private JSONObject bannerArea;
    private String contentName = "";
    private String contentValue = "";
    private String contentHintTitle = "";
    private String contentHint = "";
    private int contentRows = 0;
    private int contentMin = 0;
    private int contentMax = 0;

    /**
     * Raw review examples from the top-level reviewContentList key; null when the key is missing
     * or not an array.
     */
    public JSONArray getReviewContentList() {
        return reviewContentList;
    }

    JSONArray reviewContentList;

    public JSONArray getOptionalTexts() {
        return optionalTexts;
    }

    JSONArray optionalTexts;

    // 동영상
    private long movieDurationSecond = 120;
    /**
     * Starts at 2048 MB, but a limit object without fileSizeMB gives 200, so the value depends on
     * whether that object was ever parsed.
     */
    private long movieFileSizeMB = 2048;
    /**
     * Null until a limit object is parsed; isSupportedExtension returns false while it is null.
     */
    private String[] supportedExtensions;
    private int maxAttachCount = 2;

    private  String saveReviewUrl = "";
    private String photoUploadUrl = "";
    private String videoFileNoUrl = "";
    private String videoUploadUrl = "";

    // 상품정보
    private String productName = "";
    private String optionName = "";
    private String productImageUrl = "";

    // satisfaction
    private String satisfactionLabel = "";
    private String satisfactionName = "";
    private int satisfactionSelectedIndex = -1;
    private String reviewBenefit = "";

    /**
     * Created once in the constructor and afterwards only cleared or appended to, so a caller
     * holding a list from a getter sees later parses.
     */
    private ArrayList<RatingLabel> satisfactionOptions;
    private ArrayList<ReviewQuestion> items;
    private ArrayList<ReviewAttribute> hiddenItems;
    private ArrayList<StickerInfo> stickers;
    private ArrayList<String> stickerNames;
    private ArrayList<String> questions;

    /**
     * Set from the sticker array length rather than the download list, so it counts every sticker
     * the server listed.
     */
    private int stickerCount = 0;

}
