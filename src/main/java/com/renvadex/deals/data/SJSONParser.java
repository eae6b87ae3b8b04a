/*
 * Turns the JSON text returned by the product-detail endpoints into the app's detail model
 * objects: JProductDetailData, JProductDetailUrl, option and add-product groups, and the review,
 * QnA, seller and related lists. It also builds the app-version record. parseProductDetailJSON is
 * the main path. It reads the status, copies URL prefixes into the URL holder, then hands
 * sub-objects of the response to the basic, benefit, deal-category, detail-tab, recommend and
 * coupon parsers, each of which fills the shared model in place. The smaller parsers take
 * follow-up responses and mostly append to lists held by the model, so clearing and paging are up
 * to the caller. Most methods catch and log exceptions, and none of them undo what was already
 * written into the model before a failure.
 */
package com.renvadex.deals.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.detail.data.CouponApplyData;
import com.renvadex.deals.detail.data.DetailImageBannerData;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.detail.data.JQnAItem;
import com.renvadex.deals.detail.data.JRecommendItem;
import com.renvadex.deals.detail.data.JRecommendItemForReco;
import com.renvadex.deals.detail.data.JReviewItem;
import com.renvadex.deals.detail.data.QuaviFenId;
import com.renvadex.deals.detail.data.ProductJSONArray;
import com.renvadex.deals.detail.data.ProductJSONObject;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.data.AppVersionInfo;
import com.renvadex.deals.v2.model.LikeInfoData;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.util.ImageSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import review.ReviewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing methods write into caller-owned model objects rather than returning new ones;
 * parseUpdateInfo is the one method that builds and returns its own result object.
 */
public class SJSONParser {
    /**
     * One Gson instance is reused for the movie block, the app-version record and the detail-tab
     * object.
     */
    private Gson gson;
    /**
     * Used to look up the device id for recommendation URLs and the group titles of the related
     * lists. It is read from the global application context in the constructor, so that context
     * must be set before init() runs.
     */
    private ShockingDealsApplication mShockingDealsApplication;
    private HashSet<String> mSetFooterCategory;

    private final static String TAG = "SJSONParser";

    /**
     * Private so that the only way to create the parser is through init().
     */
    private SJSONParser() {
        LogUtil.logDebug(TAG, "SJSONParser(), constructor ..");
        gson = new Gson();

        mShockingDealsApplication = (ShockingDealsApplication) ShockingDealsApplication.mContextApplicationGlobal;

        if (mSetFooterCategory == null)
            mSetFooterCategory = new HashSet<String>();
    }

    /**
     * Stays null until init() has been called; getInstance() hands out this reference as is.
     */
    private static SJSONParser mSJSONParser = null;

    /**
     * Creates the instance only on the first call; later calls keep the existing one.
     */
    public static void init() {
        LogUtil.logDebug(TAG, "init()");
        if (mSJSONParser == null) {
            mSJSONParser = new SJSONParser();
        }
    }

    /**
     * Returns null if init() has not run yet, so callers depend on startup calling init() first.
     */
    public static SJSONParser getInstance() {
        return mSJSONParser;
    }

    /**
     * Each periodInfo entry becomes one addPeriodInfo call with its iconType, label and text. A
     * null or empty array adds nothing.
     */
    private void parseProductPeriodInfo(JSONArray perArray, JProductDetailData m) {
        if (perArray != null && perArray.length() > 0) {
            for (int i = 0; i < perArray.length(); i++) {
                JSONObject periods = perArray.optJSONObject(i);
                m.addPeriodInfo(periods.optString("iconType"), periods.optString("label"), periods.optString("text"));
            }
        }
    }

    /**
     * getString throws on the first missing key. Setters that ran before that key keep their
     * values, the ones after it are skipped, and the partly filled object is still attached to the
     * model. cpnAddParam is the only optional key and defaults to an empty string. The product
     * number comes from the model, so this runs late in parseProductDetailJSON, after the basic
     * fields are parsed.
     */
    public void parseCouponAplyData(JProductDetailData m, JSONObject jsonResponse) {
        CouponApplyData c = new CouponApplyData();
        c.setPrdNo(m.getPrdNo());
        try {
            c.setSelMnbdNo(jsonResponse.getString("selMemNo"));
            c.setSelMthdCd(jsonResponse.getString("selMthdCd"));
            c.setCpnParamSelPrc(jsonResponse.getString("cpnParamSelPrc"));
            c.setlDispCtgrNo(jsonResponse.getString("lDispCtgrNo"));
            c.setmDispCtgrNo(jsonResponse.getString("mDispCtgrNo"));
            c.setsDispctgrNo(jsonResponse.getString("sDispCtgrNo"));
            c.setDispCtgrNo(jsonResponse.getString("dispCtgrNo"));
            c.setBrd_cd(jsonResponse.getString("brd_cd"));
            c.setSoCupnAmt(jsonResponse.getString("soDscAmt"));
            c.setMoCupnAmt(jsonResponse.getString("moDscAmt"));
            c.setCpnSelMnbdNo(jsonResponse.getString("cpnSelMnbdNo"));
            c.setCpnAddParam(jsonResponse.optString("cpnAddParam", ""));
        } catch (JSONException e) {
            LogUtil.logException(TAG, e);
        }
        m.setCouponApplyData(c);
    }

    /**
     * The parent card item goes into the list first, followed by its rows. Rows from cardInfo[0]
     * are typed credit_card_no_int and rows from cardInfo[1] are typed credit_card_part_int. Both
     * sets use the title read from cardInfo[0]; if that object is missing, the title stays empty
     * for the second set.
     */
    public void parseCreditCardSubInfo(List<HashMap<String, String>> benefitSubItemList, HashMap<String, String> item, JSONArray cardInfoItems) {
        benefitSubItemList.add(item);
        String title = "";
        JSONObject obj = cardInfoItems.optJSONObject(0);
        if (obj != null) {
            JSONArray itemList = obj.optJSONArray("items");
            title = obj.optString("label");
            if (itemList != null && itemList.length() > 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    HashMap<String, String> subItem = new HashMap<String, String>();
                    subItem.put("type", "credit_card_no_int");
                    subItem.put("title", title);
                    JSONObject itemObj = itemList.optJSONObject(i);
                    subItem.put("label", itemObj.optString("label"));
                    subItem.put("value", itemObj.optString("value"));
                    benefitSubItemList.add(subItem);
                }
            }
        }

        // The second card object is read even when the first one was absent, and it reuses the
        // title captured above.
        obj = cardInfoItems.optJSONObject(1);
        if (obj != null) {
            JSONArray itemList = obj.optJSONArray("items");
            if (itemList != null && itemList.length() > 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    HashMap<String, String> subItem = new HashMap<String, String>();
                    subItem.put("type", "credit_card_part_int");
                    subItem.put("title", title);
                    JSONObject itemObj = itemList.optJSONObject(i);
                    subItem.put("label", itemObj.optString("label"));
                    subItem.put("value", itemObj.optString("value"));
                    benefitSubItemList.add(subItem);
                }
            }
        }
    }

    /**
     * Adds recommended products to the list inside the JRecommendItemForReco that
     * parseProductDetailRecommend stored earlier. If that holder or its list is null, the items
     * are built but dropped.
     */
    @SuppressLint("NewApi")
    public void parseDetailRecommendList(String jsonMsg, JProductDetailData m) {
        if (jsonMsg == null || "".equals(jsonMsg)) return;

        try {
            JSONObject jsonObj = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObj.optJSONObject("status");
            // The status code is compared as a string, so a numeric 200 in the JSON also matches,
            // because optString turns it into "200".
            if (!"200".equals(jsonStatus.optString("code"))) {
                return;
            }

            String imgUrlPrefix = jsonObj.optString("imgUrlPrefix");

            JSONObject jsonResponse = jsonObj.optJSONObject("response");
            JSONArray resultArr = jsonResponse.optJSONArray("resultList");

            if (resultArr == null) {
                return;
            }

            for (int i = 0; i < resultArr.length(); i++) {
                JSONObject contentsObj = resultArr.optJSONObject(i);

                JRecommendItem contentsInfo = new JRecommendItem();

                contentsInfo.setProduct(contentsObj.optString("prdNo"),
                        contentsObj.optString("prdNm"),
                        contentsObj.optString("advrStmt"));

                contentsInfo.setPrice(contentsObj.optString("selPrc"), contentsObj.optString("finalDscPrc"));

                contentsInfo.setOptPrcText(contentsObj.optString("optPrcText", ""));

                if (imgUrlPrefix == null) {
                    contentsInfo.setImgUrl(null);
                } else {
                    // Width and height placeholders are filled with the default size first, then
                    // {{imgUrl}} is replaced by the item's own path. For example, "a/{{imgUrl}}"
                    // with imgUrl "p.jpg" becomes "a/p.jpg". If the prefix has no {{imgUrl}}
                    // placeholder, the item gets no image URL.
                    String optString = imgUrlPrefix
                            .replace("{{img_height}}", ImageSizes.defaultSize).replace("{{img_width}}", ImageSizes.defaultSize);
                    if (optString.contains("{{imgUrl}}")) {
                        try {
                            optString = optString.replace("{{imgUrl}}", contentsObj.optString("imgUrl"));
                            contentsInfo.setImgUrl(optString);
                        } catch (Exception ex) {
                            LogUtil.logException(TAG, ex);
                            contentsInfo.setImgUrl(null);
                        }
                    } else {
                        contentsInfo.setImgUrl(null);
                    }
                }

                contentsInfo.setDcRate(contentsObj.optString("discountRate"));
                contentsInfo.setIsMinorSell(contentsObj.optString("minorSelCnYn"));
                contentsInfo.setIsDealPrd(contentsObj.optString("dealPrdYn"));
                contentsInfo.setTrTypeCd(contentsObj.optString("trTypeCd"));
                contentsInfo.setClickLogUrl(contentsObj.optString("clickLogUrl"));

                // When m is null the method returns while handling the first result, so nothing is
                // stored.
                if (m == null) return;
                if (m.getRecommendItemForReco() != null) {
                    if (m.getRecommendItemForReco().getListProduct() != null)
                        m.getRecommendItemForReco().getListProduct().add(contentsInfo);
                }
            }

        } catch (JSONException e) {
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * The raw benefit object is kept on the model as well. The icon row goes into the model's
     * benefit item list, and the detail rows go into its sub-item list. Both lists are appended to
     * and never cleared here, so calling this twice would duplicate entries.
     */
    public void parseProductBenefitInfo(ProductJSONObject benefitInfoJson, JProductDetailData m) {

        m.setBenefitInfoJson(benefitInfoJson);

        //혜택정보 보기
        List<HashMap<String, String>> benefitItemList = m.getBenefitItemList();

        // Each bfIcons entry becomes a flat map with the icon URL, label, benefit text and
        // discount rate.
        JSONArray bf = benefitInfoJson.optJSONArray("bfIcons");
        LogUtil.logDebug(TAG, "bfIcons = " + bf);
        if (bf != null && bf.length() > 0) {
            for (int ci = 0; ci < bf.length(); ci++) {
                HashMap<String, String> item = new HashMap<String, String>();
                JSONObject obj = bf.optJSONObject(ci);
                item.put("iconImgUrl", obj.optString("iconImgUrl"));
                item.put("label", obj.optString("label"));
                item.put("benefit", obj.optString("benefit"));
                item.put("dscRt", obj.optString("dscRt"));
                benefitItemList.add(item);

                LogUtil.logDebug(TAG, "item.get = " + item.get("label"));
            }
        }

        // 혜택 상세 영역
        JSONArray areaList = benefitInfoJson.optJSONObject("bfDetailInfo").optJSONArray("bfArea");
        // If bfDetailInfo is missing, the call above throws. At that point the icon items are
        // already added and pluYn has not yet been reset; the caller catches the exception.
        List<HashMap<String, String>> benefitSubItemList = m.getBenefitSubItemList();
        // Reset before the loop so the flag becomes "Y" only when this response contains the
        // matching detail label.
        m.setPluYn("N");
        if (areaList != null && areaList.length() > 0) {
            for (int ai = 0; ai < areaList.length(); ai++) {
                JSONObject areaObj = areaList.optJSONObject(ai);
                JSONArray detailList = areaObj.optJSONArray("bfItems");

                if (detailList != null && detailList.length() > 0) {
                    // A "line" entry goes before the items of every non-empty area except index 0.
                    // For areas [empty, A, B] the list becomes line, A items, line, B items,
                    // because the check uses the area index and not whether anything was added
                    // before.
                    if (ai > 0) {
                        HashMap<String, String> subItem = new HashMap<String, String>();
                        subItem.put("type", "line");
                        benefitSubItemList.add(subItem);
                    }

                    for (int di = 0; di < detailList.length(); di++) {
                        JSONObject obj = detailList.optJSONObject(di);
                        HashMap<String, String> item = new HashMap<String, String>();

                        // This compares against one fixed label; a match marks the product with
                        // pluYn "Y". The check runs before the branches below, so the row is still
                        // added according to its other keys.
                        if ("\ubcf5\uc218\uad6c\ub9e4\ud560\uc778".equals(obj.optString("label"))) {
                            m.setPluYn("Y");
                        }

                        // The branches are checked in order and only the first match is used. A
                        // row with both price and point becomes a "benefit" row with price.
                        // mywayPrice and emergencyPrice rows differ only in which price key they
                        // copy.
                        if (obj.has("price")) {
                            item.put("type", "benefit");
                            item.put("label", obj.optString("label"));
                            item.put("price", obj.optString("price"));
                            item.put("benefit", obj.optString("benefit"));
                            item.put("subtype", obj.optString("type"));
                            item.put("subtext", obj.optString("text"));
                            benefitSubItemList.add(item);
                        } else if (obj.has("mywayPrice")) {
                            item.put("type", "benefit");
                            item.put("label", obj.optString("label"));
                            item.put("mywayPrice", obj.optString("mywayPrice"));
                            item.put("benefit", obj.optString("benefit"));
                            item.put("subtype", obj.optString("type"));
                            item.put("subtext", obj.optString("text"));
                            benefitSubItemList.add(item);
                        } else if (obj.has("emergencyPrice")) {
                            item.put("type", "benefit");
                            item.put("label", obj.optString("label"));
                            item.put("emergencyPrice", obj.optString("emergencyPrice"));
                            item.put("benefit", obj.optString("benefit"));
                            item.put("subtype", obj.optString("type"));
                            item.put("subtext", obj.optString("text"));
                            benefitSubItemList.add(item);
                        } else if (obj.has("point")) {
                            item.put("type", "point");
                            item.put("text", obj.optString("label"));
                            item.put("point", obj.optString("point"));
                            benefitSubItemList.add(item);
                        } else if (obj.has("type")) {
                            if (obj.has("cardInfo")) {
                                item.put("type", "credit_card");
                                item.put("text", obj.optString("label"));
                                item.put("benefit", obj.optString("benefit"));
                                item.put("subtype", obj.optString("type"));
                                JSONArray cardInfoItems = obj.optJSONArray("cardInfo");

                                // The card item is added inside parseCreditCardSubInfo. When
                                // cardInfo is empty, the card row itself is never added to the
                                // list.
                                if (cardInfoItems != null && cardInfoItems.length() > 0) {
                                    parseCreditCardSubInfo(benefitSubItemList, item, cardInfoItems);
                                }
                            } else if ("\uccad\uad6c\ud560\uc778".equals(obj.optString("label"))) {
                                item.put("type", "card_after");
                                item.put("text", obj.optString("label"));
                                item.put("benefit", obj.optString("benefit"));
                                item.put("subtype", obj.optString("type"));
                                JSONObject cardInfoItem = obj.optJSONObject("items");
                                item.put("layer_label", cardInfoItem.optString("label"));
                                item.put("layer_text", cardInfoItem.optString("text"));
                                benefitSubItemList.add(item);
                            }
                        } else if ("\ubb34\uc774\uc790\ud560\ubd80".equals(obj.optString("label"))) {
                            item.put("type", "monthly_installment");
                            item.put("text", obj.optString("label"));
                            item.put("benefit", obj.optString("benefit"));
                            benefitSubItemList.add(item);
                        } else {
                            // Unmatched rows are kept only in the third area (index 2), where they
                            // are shown as monthly_installment rows. In any other area they are
                            // dropped.
                            if (ai == 2) {
                                item.put("type", "monthly_installment");
                                item.put("text", obj.optString("label"));
                                item.put("benefit", obj.optString("benefit"));
                                benefitSubItemList.add(item);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the status code, or -1 if the text is empty, has no status object or fails to parse.
     * The code and the download-API URL are also stored on the model.
     */
    public int parseProductCartPurchase(String jsonMsg, JProductDetailData m) {
        if (jsonMsg == null || jsonMsg.length() == 0) {
            return -1;
        }

        int statusCode = -1;

        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject status = jsonObject.optJSONObject("status");

            if (status != null) {
                m.setStatusCode(status.optInt("code"));
                m.setUrlImmaterialPurchase(status.optString("downloadFreePrdApiUrl"));

                // Only non-200 responses store d_message as the error text; a 200 leaves any
                // earlier error text in place.
                if (status.optInt("code") != 200) {
                    m.setErrResponse(status.optString("d_message"));
                }

                statusCode = status.optInt("code");
            }

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductCartPurchase Exception : " + e.getLocalizedMessage(), e);
        }

        return statusCode;
    }

    /**
     * Returns true only when the status is 200 and optInfo is present. A missing status or optInfo
     * makes the next call throw, and the catch turns that into false. On success, temp receives
     * the stock number and quantity as strings.
     */
    public boolean parseProductCheckOptionJSON(String jsonMsg, OptionQtySelect temp) {
        if (jsonMsg == null || jsonMsg.length() == 0) {
            return false;
        }
        LogUtil.logDebug(TAG, "check option = " + jsonMsg);

        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return false;
            }
            JSONObject jObj = jsonObject.optJSONObject("optInfo");

            temp.setOptStockNo(jObj.optString("prdStckNo"));
            temp.setOptStock(jObj.optString("stckQty"));

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductCheckOptionJSON Option parsing Exception : " + e.getLocalizedMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Each child option is added to the given parent option. The last two arguments are null,
     * whereas parseProductOptionJSON passes min/max extra prices that default to "0". Rows added
     * before an exception stay in the parent.
     */
    public boolean parseProductChildOptionJSON(String jsonMsg, JProductOption twoDepOpt) {
        if (jsonMsg == null || jsonMsg.length() == 0) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return false;
            }

            JSONArray jsonArray = jsonObject.optJSONArray("optList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.optJSONObject(i);
                    LogUtil.logDebug(TAG, "child option = " + jObj.optString("addPrc"));
                    LogUtil.logDebug(TAG, "child option = " + jObj.optString("optNo"));
                    LogUtil.logDebug(TAG, "2 " + jObj.optString("dtlOptNm"));
                    LogUtil.logDebug(TAG, "3 " + jObj.optString("stckQty"));
                    twoDepOpt.addDetOptItem(jObj.optString("optNo"),
                            jObj.optString("dtlOptNm"),
                            jObj.optString("addPrc"),
                            jObj.optString("stckQty"),
                            jObj.optString("impdSoldoutYn", ""),
                            null,null);
                }
            }

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductChildOptionJSON Option parsing Exception : " + e.getLocalizedMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * The level arrives as a string and is parsed with Integer.parseInt. A missing or non-numeric
     * level throws NumberFormatException, which is not caught here, so it ends
     * parseProductDetailJSON with false.
     */
    public void parseProductDealCategory(JSONArray deal, JProductDetailData m) {
        if (deal != null && deal.length() > 0) {
            for (int i = 0; i < deal.length(); i++) {
                JSONObject deals = deal.optJSONObject(i);
                LogUtil.logDebug(TAG, "deal category level = " + deals.optString("level"));
                int level = Integer.parseInt(deals.optString("level"));
                m.addCatInfo(level, deals.optString("linkNM"), deals.optString("name"), deals.optString("no"));
            }
        }
    }

    /**
     * Each layer entry is stored at the position getDeliveryLayerPos returns for its "no". Titled
     * content groups go to that position's sub-item list, and all other content goes to its item
     * list. Labels are trimmed before storing.
     */
    public void parseProductDeliverLayerInfo(JSONObject deliveryObj, JProductDetailData m) {
        JSONArray layer = deliveryObj.optJSONArray("layer");
        if (layer == null) return;
        String subtitle = null;

        for (int i = 0; i < layer.length(); i++) {
            String title = layer.optJSONObject(i).optString("title");
            int no = layer.optJSONObject(i).optInt("no");

            JSONArray items = layer.optJSONObject(i).optJSONArray("content");
            // Both lists are fetched by this position, so layer number and position must agree
            // with what setDeliveryLayerInfo receives at the end of the iteration.
            int layerPos = m.getDeliveryLayerPos(no);

            for (int ii = 0; ii < items.length(); ii++) {
                JSONObject item = items.optJSONObject(ii);
                if (item.has("title")) {
                    JSONArray content = item.optJSONArray("content");
                    List<HashMap<String, String>> subItemList = m.getDeliverySubItemList(layerPos);

                    // subtitle is declared outside the layer loop. A layer without a titled item
                    // therefore reuses the subtitle of an earlier layer, or null if no layer has
                    // had one yet.
                    subtitle = item.optString("title");
                    for (int s = 0; s < content.length(); s++) {
                        JSONObject obj = content.optJSONObject(s);
                        HashMap<String, String> subItem = new HashMap<String, String>();

                        subItem.put("label", obj.optString("label").trim());
                        subItem.put("text", obj.optString("text"));
                        subItemList.add(subItem);
                    }
                } else {
                    List<HashMap<String, String>> itemList = m.getDeliveryItemList(layerPos);
                    JSONArray content = item.optJSONArray("content");

                    // An untitled item without its own content array is stored as one label/text
                    // row; otherwise each row in its content becomes one entry.
                    if (content == null) {
                        HashMap<String, String> subItem = new HashMap<String, String>();
                        subItem.put("label", item.optString("label").trim());
                        subItem.put("text", item.optString("text"));
                        itemList.add(subItem);
                    } else {
                        for (int s = 0; s < content.length(); s++) {
                            JSONObject obj = content.optJSONObject(s);
                            HashMap<String, String> subItem = new HashMap<String, String>();

                            subItem.put("label", obj.optString("label").trim());
                            subItem.put("text", obj.optString("text"));
                            itemList.add(subItem);
                        }
                    }
                }
            }

            // Runs after all items of the layer are stored, passing the title read at the top and
            // the current subtitle.
            m.setDeliveryLayerInfo(layerPos, no, title, subtitle);
        }
    }

    /**
     * Each delivery entry adds one row per display line. Only the first line carries the entry's
     * label, and later lines get an empty label so they read as continuations. After the rows, the
     * entry's layer details are parsed.
     */
    public void parseProductDeliveryInfo(JSONArray deliver, JProductDetailData m) {
        if (deliver != null && deliver.length() > 0) {
            for (int i = 0; i < deliver.length(); i++) {
                JSONObject delivery = deliver.optJSONObject(i);
                LogUtil.logDebug(TAG, "delivery = " + delivery);
                JSONArray displayList = delivery.optJSONArray("display");

                if (displayList != null && displayList.length() > 0) {
                    for (int i1 = 0; i1 < displayList.length(); i1++) {
                        JSONObject display = displayList.optJSONObject(i1);
                        int layerNo = display.optInt("layer");

                        if (i1 == 0) {
                            // Tab characters are replaced with the NUL character, not removed, so
                            // the string length is unchanged.
                            m.setDeliveryInfo(delivery.optString("label"), display.optString("text").replace('\t', '\0'), layerNo);
                        } else {
                            m.setDeliveryInfo("", display.optString("text").replace('\t', '\0'), layerNo);
                        }
                    }
                } else {
                    // Without display lines, plain text is used with layer 0, and only when that
                    // text is non-empty.
                    String delivertText = delivery.optString("text");
                    if (delivertText != null && delivertText.length() > 0)
                        m.setDeliveryInfo("", delivertText, 0);
                }

                // 상세 레이어 영역
                parseProductDeliverLayerInfo(delivery, m);
            }
        }
    }

    /**
     * The detail array is positional: index 0 is the product detail, 1 reviews and QnA, 2
     * recommendations and 3 purchase info. Any exception skips the remaining steps. For example, a
     * missing index 1 makes parseProductReview throw, so the recommendation and purchase-info URLs
     * are never set.
     */
    public void parseProductDetail(JSONArray detailArr, JProductDetailData m, JProductDetailUrl u) {

        try {
            if (detailArr != null && detailArr.length() > 0) {
                for (int i = 0; i < detailArr.length(); i++) {
                    JSONObject details = detailArr.optJSONObject(i);
                    // Tab titles are stored for every entry, so the number of tabs follows the
                    // array length even though only four indices are parsed below.
                    m.setTabTitle(i, details.optString("label"));
                }

                // Calls the JSONObject overload, which maps the whole object into
                // ProductDetailInfo with Gson.
                parseProductDetail(detailArr.optJSONObject(0), m);           // detail

                // 상품상세 url store
                if (detailArr.optJSONObject(0) != null) {
                    u.setProductDetailOriginalUrl(detailArr.optJSONObject(0).optString("detailImgViewUrl"));
                    u.setProductDetailExtendUrl(detailArr.optJSONObject(0).optString("imgExtendViewUrl"));
                    u.setInfoImgUrl(detailArr.optJSONObject(0).optString("infoImgUrl"));
                }

                parseProductReview(detailArr.optJSONObject(1), m, u);        // review
                parseProductRecommend(detailArr.optJSONObject(2), m, u);     // recommend

                // 구매안내
                JSONObject pInfo = detailArr.optJSONObject(3);
                // If index 3 is absent, pInfo is null, this line throws, and the outer catch logs
                // it.
                m.setProductInfoUrl(pInfo.optString("buyInfoUrl"));
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Fills name, price, stock, limit, category, banner, period, delivery, movie, discount and
     * like fields from the response object. One catch covers all of it, so the first exception
     * skips every later step. A missing priceInfo stops at setPrice with only the earlier fields
     * set. The icon argument is not read.
     */
    public void parseProductDetailBasic(JSONObject icon, JSONObject jsonResponse, JProductDetailData m) {
        try {
            LogUtil.logDebug(TAG, "parseProductDetailBasic");

            // Only the exact string "Y" counts as a shocking-deal product; anything else,
            // including a missing key, is false.
            m.setShockingDealPrd("Y".equals(jsonResponse.optString("isShockingDealPrd")));

            JSONObject price = jsonResponse.optJSONObject("priceInfo");
            m.setSellEndTime(jsonResponse.optString("selEndTime"));
            m.setSellQuantity(jsonResponse.optInt("selQty"));
            m.setLimitQuantity(jsonResponse.optInt("lmtQty"));
            m.setTimeDealSellQuantity(jsonResponse.optInt("netSelQty"));
            JSONObject bannerObj = jsonResponse.optJSONObject("eventBnr");
            m.setProductName(jsonResponse.optString("prdNo"), jsonResponse.optString("prdNm"), jsonResponse.optString("advrtStmt"));

            // image array
            JSONArray tempList = jsonResponse.optJSONArray("headerImage");

            // The header image list is replaced only when the response has a non-empty array, so
            // an empty array keeps any earlier list.
            if (tempList != null && tempList.length() > 0) {
                List<String> headerImgUrlList = new ArrayList<String>();
                for (int i = 0; i < tempList.length(); i++) {
                    LogUtil.logDebug(TAG, "HeaderImg = " + tempList.optString(i));
                    headerImgUrlList.add(tempList.optString(i));
                }
                m.setHeaderImgUrl(headerImgUrlList);
            }

            JSONArray iconList = jsonResponse.optJSONArray("icons");

            // 상품 아이콘 파싱하여 세팅
            if (iconList != null) {
                try {
                    // The array is re-serialised and parsed into ProductJSONArray. A failure here
                    // is logged on its own and does not stop the rest of the basic parsing.
                    m.setIcons(new ProductJSONArray(iconList.toString()));
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }

            m.setPrice(jsonResponse.optString("discountRate"), price.optString("selPrc"), price.optString("finalDscPrc"), price.optString("discountText"),
                    price.optString("unitTxt"), price.optString("periodTxt"));
            m.setOptPrcText(price.optString("optPrcText"));

            m.setRentalPrdYn(jsonResponse.optString("rentalPrdYn"));

            // Rental fields are read only when the model reports a rental product after the flag
            // string has been stored above.
            if (m.getRentalPrdYn() == true) {
                m.setPrdOptDescription(jsonResponse.optString("prdOptDescription"));
                m.setRentalOptUrl(jsonResponse.optString("rentalOptUrl"));

                m.setRentalDetailData(jsonResponse.optJSONObject("rentalInfoArea"),
                        jsonResponse.optJSONObject("rentalGuideArea"),
                        jsonResponse.optJSONObject("specialBenefitInfoArea"));
            }


            m.setMypriceFlag(jsonResponse.optString("mypriceFlag"));
            m.setOptCnt(jsonResponse.optString("selOptCnt"), jsonResponse.optString("insOptCnt"));
            m.setPrdTypCd(jsonResponse.optInt("prdTypCd"));
            m.setTrTypeCd(jsonResponse.optString("trTypeCd"));

            m.setTotStock(jsonResponse.optString("totStock"));
            m.setTotPrdStckNo(jsonResponse.optString("totPrdStckNo"));
            m.setDispCategroy(jsonResponse.optString("dispCtgrNo"), jsonResponse.optString("lDispCtgrNo"));

            m.setIsCpn(jsonResponse.optString("iscpn"));

            m.setLimitQty(jsonResponse.optString("selMinLimitQty"), jsonResponse.optString("selLimitQty"));
            m.setBasketEx(jsonResponse.optString("bcktExYn"));

            if (bannerObj != null) {
                m.setBannerImgUrl(bannerObj.optString("bannerImgUrl"));
                m.setBannerLink(bannerObj.optString("bannerLink"));
            }

            // period info
            JSONArray perArray = jsonResponse.optJSONArray("periodInfo");
            parseProductPeriodInfo(perArray, m);

            // Delivery Info
            JSONArray deliver = jsonResponse.optJSONArray("deliveryInfo");
            parseProductDeliveryInfo(deliver, m);


            // 무비 정보
            if (jsonResponse.has("movie")) {
                // A movie block without movieNo is ignored, and no movie is set on the model.
                if (jsonResponse.optJSONObject("movie").has("movieNo")) {
                    MovieComponent movie = gson.fromJson(jsonResponse.optJSONObject("movie").toString(), MovieComponent.class);
                    String movieUrl = movie.getMovieImgUrl();
                    // Relative movie image paths are expanded with the application's product-image
                    // prefix, with width and height set to the movie size. For example, a prefix
                    // "p/{{prdImgUrl}}" and a path "m.jpg" become "p/m.jpg". Paths that already
                    // start with "http" are kept as they are.
                    if (movieUrl != null && !movieUrl.startsWith("http")) {
                        ShockingDealsApplication instance = ShockingDealsApplication.getInstance();
                        String prefix = instance.getPrefixArea().getPrdImgUrlPrefix();
                        movieUrl = prefix.replace("{{prdImgUrl}}", movieUrl).replace("{{img_width}}",
                                ImageSizes.movieSize).replace("{{img_height}}", ImageSizes.movieSize);
                        movie.setMovieImgUrl(movieUrl);
                    }
                    m.setMovie(movie);
                }
            }

            // The discount rate is set only when the object exists and has dscRt; otherwise the
            // model keeps its previous value.
            if (jsonResponse.has("sktDealAppDsc")) {
                JSONObject sktDisountObject = jsonResponse.optJSONObject("sktDealAppDsc");
                if (sktDisountObject != null) {
                    if (sktDisountObject.has("dscRt")) {
                        m.settMemDiscountRate(sktDisountObject.optString("dscRt"));
                    }
                }
            }

            // 좋아요 정보
            JSONObject jsonLikeInfo = jsonResponse.optJSONObject("likeInfo");
            // likeInfo is read last. If it is missing, this throws only after every other basic
            // field has been stored.
            String likeYn = jsonLikeInfo.optString("likeYn");
            String likeCntStr = jsonLikeInfo.optString("likeCntStr");
            m.setLikeInfoData(new LikeInfoData(likeYn, likeCntStr));

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Returns false for empty text, status 804/805 or any exception not caught inside a step. Any
     * other status code is stored but does not stop parsing. Fields written before an exception
     * stay in result and u.
     */
    public boolean parseProductDetailJSON(String jsonMsg, JProductDetailData result, JProductDetailUrl u) {
        boolean isSuccess = true;

        try {
            if (jsonMsg == null || jsonMsg.length() == 0) {
                return false;
            }

            LogUtil.logDebug(TAG, "ProductDetail : jsonMsg.length = " + jsonMsg.length());
            JSONObject jObj = new JSONObject(jsonMsg);
            LogUtil.logDebug(TAG, "ProductDetail : STATUS = " + jObj.optJSONObject("status").optInt("code"));

            // The status object is read three times. If it is absent, the first read throws and
            // the method returns false before anything is stored.
            int status = jObj.optJSONObject("status").optInt("code");
            result.setStatusCode(status);
            result.setD_message(jObj.optJSONObject("status").optString("d_message"));
            // Status 804/805: only the link from the response is kept
            if (status == 804 || status == 805) {
                // For 804 and 805 only the response link is kept, as the error text, and the
                // method stops before any URL or product field is parsed.
                result.setErrResponse(jObj.optJSONObject("response").optString("link"));
                return false;
            }

            if (jObj.has("webLinkUrl")) {
                result.setWebLinkUrl(jObj.getString("webLinkUrl"));
            }

            JSONObject jsonResponse = jObj.optJSONObject("response");

            // getJSONObject throws if selQtyInfo is present but not an object, which ends the
            // whole parse with false.
            if (jsonResponse.has("selQtyInfo")) {
                JSONObject selQtyInfoObject = jsonResponse.getJSONObject("selQtyInfo");

                String helpText = selQtyInfoObject.optString("helpText");
                String helpTitle = selQtyInfoObject.optString("helpTitle");

                result.setSelQtyInfo(new SelQtyInfo(helpTitle, helpText));
            }

            if (jsonResponse.has("mypriceExtraParams")) {
                result.setMypriceExtraParams(jsonResponse.optString("mypriceExtraParams"));
            }

            // The pay icon flag defaults to "N" both when the key is missing and when its value is
            // null.
            String use11PayIcon = jsonResponse.has("use11PayIcon") ? jsonResponse.optString("use11PayIcon", "N") : "N";
            result.setUse11PayIcon(use11PayIcon);

            if (jObj.has("dalriLinURL")) {
                result.setDalriLinURL(jObj.optString("dalriLinURL"));
            }

            // These prefixes feed later option, stock, basket, purchase and order requests.
            // Missing keys become empty strings, not null.
            u.setOptionUrl(jObj.optString("optInfoPrefix"));
            u.setSubOptionUrl(jObj.optString("subOptPrefix"));
            u.setLastOptionUrl(jObj.optString("lastOptPrefix"));
            u.setStockInfoUrl(jObj.optString("stockInfoPrefix"));
            u.setInsertBasketUrl(jObj.optString("insBskPrefix"));
            u.setCheckPurchaseUrl(jObj.optString("checkBuyPrefix"));
            u.setOrderUrl(jObj.optString("orderUrl"));
            u.setProductDetailUrl(jObj.optString("productDetailUrl"));
            result.setIconImgUrlPrefix(jObj.optString("iconImgUrlPrefix"));
            result.setHeaderImgUrlPrefix(jObj.optString("headerImagePrefix"));
            result.setImgUrlPrefix(jObj.optString("imgUrlPrefix"));

            // Must run before parseProductDetailRecommend and parseCouponAplyData, which read the
            // product and category numbers from result.
            parseProductDetailBasic(jObj.optJSONObject("iconType"), jsonResponse, result);

            // Prime Membership
            if (jObj.has("primeMembershipInfo")) {
                JSONObject jsonPrime = jObj.optJSONObject("primeMembershipInfo");
                result.setJoinPopupUrl(jsonPrime.optString("joinPopupUrl"));
                result.setPrimeProduct("Y".equals(jsonPrime.optString("primeProductYn")));
            }
            if (jObj.has("buyButtonNotification")) {
                result.setBuyButtonNotification(jObj.optString("buyButtonNotification"));
            }
            // Only "Y" marks an OEM product; the flag is set false on every successful pass
            // otherwise.
            result.setOemProduct("Y".equals(jsonResponse.optString("oemPrdYn")));

            if (jsonResponse.has("retailDlvInfoArea")) {
                JSONObject retailDlvInfoAreaJson = jsonResponse.optJSONObject("retailDlvInfoArea");
                try {
                    // Each optional area is re-serialised into a ProductJSONObject inside its own
                    // try, so a bad area is logged and skipped without failing the whole parse.
                    ProductJSONObject retailDlvInfoArea = new ProductJSONObject(retailDlvInfoAreaJson.toString());
                    result.setRetailDlvInfoArea(retailDlvInfoArea);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }

            if (jsonResponse.has("cupnDownloadInfo")) {
                JSONObject couponDownloadInfoJson = jsonResponse.optJSONObject("cupnDownloadInfo");
                try {
                    ProductJSONObject couponDownloadInfo = new ProductJSONObject(couponDownloadInfoJson.toString());
                    result.setCouponDownloadInfoJson(couponDownloadInfo);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }

            // 지정일 배송 관련
            if (jsonResponse.has("specifiedDateDlvArea")) {
                JSONObject specifiedDateDlvAreaJson = jsonResponse.optJSONObject("specifiedDateDlvArea");
                try {
                    ProductJSONObject specifiedDateDlvArea = new ProductJSONObject(specifiedDateDlvAreaJson.toString());
                    result.setSpecifiedDateDlvArea(specifiedDateDlvArea);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }

            // benefit info
            JSONObject jObjBenefit = jsonResponse.optJSONObject("benefitInfo");
            // A missing benefitInfo makes toString throw inside this try. The exception is logged
            // and the benefit lists stay unchanged.
            try {
                ProductJSONObject jsonObj = new ProductJSONObject(jObjBenefit.toString());
                parseProductBenefitInfo(jsonObj, result);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

            try {
                // Banners are set only when the key holds an array; a non-array value gives null
                // and is skipped.
                if (jsonResponse.has("descriptionImageBanners")){
                    JSONArray imageBanners = jsonResponse.optJSONArray("descriptionImageBanners");
                    if (imageBanners != null)
                        result.setImageBannerData(new DetailImageBannerData(imageBanners));
                }
            }catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

            if (jsonResponse.has("calcOptInfo")) {
                try {
                    // optString returns the object's JSON text, which is parsed again here. The
                    // "Y" flag is set only if that succeeds; on failure neither the option JSON
                    // nor the flag is changed.
                    ProductJSONObject jsonObj = new ProductJSONObject(jsonResponse.optString("calcOptInfo"));
                    result.setCalcOptionJson(jsonObj);
                    result.setCalcOptPrdYn("Y");
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            } else {
                result.setCalcOptPrdYn("N");
            }

            LogUtil.logDebug(TAG, "jsonResponse.optJSONObject(dealLocation) = " + jsonResponse.optJSONArray("dealLocation"));

            // deal location
            parseProductDealCategory(jsonResponse.optJSONArray("dealLocation"), result);

            // detail
            parseProductDetail(jsonResponse.optJSONArray("detail"), result, u);

            // recommend
            parseProductDetailRecommend(jsonResponse.optJSONObject("recommendPrdList"), result);

            // coupon info
            parseCouponAplyData(result, jsonResponse);

            // 후기 쓰기 지원여부.
            if (jsonResponse.has("reviewPostDispYN")) {
                // The has() check comes first because getString would throw on a missing key and
                // end the parse.
                result.setReviewDispYn(jsonResponse.getString("reviewPostDispYN"));
            }

            // OneClickLink 노출 유무 보관.///////////////////////////////////////////////
            if (jsonResponse.has("oneClickPrdYn")) {
                // The one-click buy URL is read only when the one-click flag key exists.
                result.setOneClickPrdYn(jsonResponse.getString("oneClickPrdYn"));
                if (jsonResponse.has("oneClickBuyUrl"))
                    result.setOneClickBuyUrl(jsonResponse.getString("oneClickBuyUrl"));
            }
            // The gift flag is always cleared on a successful pass, whatever the response says.
            result.setGift(false);
            /////////////////////////////////////////////////////////////////////////////

            // MypriceWay 처리
            if (jsonResponse.has("myWayRt")) {
                result.setMyWayRt(jsonResponse.optString("myWayRt"));
            }
            // [Quavifen]
            if (jsonResponse.has("quaviFenPrdYN")) {
                result.setQuaviFenPrdYN(jsonResponse.optString("quaviFenPrdYN"));
            }
            if (jsonResponse.has("quavifenYn")) {
                result.setQuavifenYn(jsonResponse.optString("quavifenYn"));
            }
            // The funnel object is split into four string ids and stored as one QuaviFenId. If the
            // key holds a non-object, the next line throws and the parse returns false.
            if (jsonResponse.has("quaviFenId")) {
                JSONObject jsonObjFunnelId = jsonResponse.optJSONObject("quaviFenId");
                String serviceId = jsonObjFunnelId.optString("serviceId");
                String orderId = jsonObjFunnelId.optString("orderId");
                String basketId = jsonObjFunnelId.optString("basketId");
                String buyUrl = jsonObjFunnelId.optString("buyUrl");
                QuaviFenId quavifenId = new QuaviFenId(serviceId, orderId, basketId, buyUrl);
                result.setQuaviFenId(quavifenId);
            }
            if (jsonResponse.has("oneClickPromotionYn")) {
                String flag = jsonResponse.optString("oneClickPromotionYn");
                result.setOneClickPromotionYn(flag);
            }
            // saleCaption
            if (jsonResponse.has("saleCaption")) {
                // has() separates a missing key (stored as null) from a present but empty one
                // (stored as an empty string); the same pattern is used for the three time-deal
                // fields below.
                result.setSaleCaption(jsonResponse.optString("saleCaption", ""));
            } else {
                result.setSaleCaption(null);
            }

            // 타임딜 정보
            if (jsonResponse.has("upcomingTimeDealPageUrl")) {
                result.setUpcomingTimeDealPageUrl(jsonResponse.optString("upcomingTimeDealPageUrl", ""));
            } else {
                result.setUpcomingTimeDealPageUrl(null);
            }
            if (jsonResponse.has("timeDealProductEndTime")) {
                result.setTimeDealProductEndTime(jsonResponse.optString("timeDealProductEndTime", ""));
            } else {
                result.setTimeDealProductEndTime(null);
            }
            if (jsonResponse.has("timeDealProductYn")) {
                result.setTimeDealProductYn(jsonResponse.optString("timeDealProductYn", ""));
            } else {
                result.setTimeDealProductYn(null);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Builds the URL for the recommendation API and stores it with its label and counts. The URL
     * is filled only when all five placeholders appear; otherwise it is empty. It reads the
     * category and product numbers from result, so the basic fields must already be parsed.
     */
    public void parseProductDetailRecommend(JSONObject recommendPrdList, JProductDetailData result) {
        if (recommendPrdList == null) return;

        String apiUrl = recommendPrdList.optString("apiUrl");
        String label = recommendPrdList.optString("label");
        int totalCount = recommendPrdList.optInt("totalCount");
        String channel = recommendPrdList.optString("channel");
        int productCount = recommendPrdList.optInt("productCount");
        String dispCtgrNo = result.getDispCtgrNo();
        String prdNo = result.getPrdNo();

        // Example:
        // "r?p={{prdNo}}&c={{dispCtgrNo}}&d={{deviceId}}&n={{productCount}}&ch={{channel}}" with
        // prdNo "123" and productCount 10 gives "r?p=123&c=…&d=…&n=10&ch=…".
        if (apiUrl.contains("{{prdNo}}") && apiUrl.contains("{{dispCtgrNo}}")
                && apiUrl.contains("{{deviceId}}") && apiUrl.contains("{{productCount}}")
                && apiUrl.contains("{{channel}}")) {
            try {
                apiUrl = apiUrl.replace("{{prdNo}}", prdNo);
                apiUrl = apiUrl.replace("{{dispCtgrNo}}", dispCtgrNo);
                // If any replacement value is null, replace throws. The catch then empties the URL
                // while the label and counts below are still stored.
                String deviceId = DeviceUtil.getDeviceId(mShockingDealsApplication);
                apiUrl = apiUrl.replace("{{deviceId}}", deviceId);
                apiUrl = apiUrl.replace("{{productCount}}", String.valueOf(productCount));
                apiUrl = apiUrl.replace("{{channel}}", channel);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
                apiUrl = "";
            }
        } else {
            apiUrl = "";
        }

        // A new holder with an empty product list replaces any earlier one, so
        // parseDetailRecommendList must run after this to fill it.
        JRecommendItemForReco recommendItem = new JRecommendItemForReco();
        recommendItem.setApiUrl(apiUrl);
        recommendItem.setLabel(label);
        recommendItem.setTotalCount(totalCount);
        recommendItem.setChannel(channel);
        recommendItem.setProductCount(productCount);

        result.setRecommendItemForReco(recommendItem);
    }

    /**
     * Options are parsed first and added groups second, each in its own try. A failure in the
     * option phase returns false before any added group is read, and listOpt keeps the options
     * added before the error. The status code is not checked here.
     */
    public boolean parseProductOptionJSON(String jsonMsg, List<JProductOption> listOpt, List<JProductAddGroup> listAddGroup) {
        if (jsonMsg == null || jsonMsg.length() == 0) {
            return false;
        }

        JSONArray jsonArrayAdd;
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONArray jsonArray = jsonObject.optJSONArray("optList");
            jsonArrayAdd = jsonObject.optJSONArray("addPrdList");

            // When neither list is present, the result depends only on optInfo: true if it exists,
            // false if not. Nothing is added to either list in that case.
            if (jsonArray == null && jsonArrayAdd == null) {
                //기존 옵션조회 중 최하위 조회 중 성공해도 결과가 없는 경우
                JSONObject jObj = jsonObject.optJSONObject("optInfo");
                if (jObj == null) {
                    return false;
                }
                jObj.optString("optionStockHid");
                return true;
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JProductOption temp = new JProductOption();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    temp.setOptItemNm(jObj.optString("optItemNm"));
                    temp.setOptItemNo(jObj.optString("optItemNo"));
                    temp.setSelOptCnt(jObj.optString("selOptCnt"));
                    temp.setOptClfCd(jObj.optString("optClfCd"));
                    temp.setOptIndex(jObj.optString("optIdx"));

                    JSONArray jsonDetail = jObj.optJSONArray("optItemList");
                    if (jsonDetail != null && jsonDetail.length() > 0) {
                        for (int i1 = 0; i1 < jsonDetail.length(); i1++) {
                            JSONObject jDet = jsonDetail.optJSONObject(i1);
                            // Unlike the child-option parser, missing min/max extra prices default
                            // to "0" here.
                            temp.addDetOptItem(jDet.optString("optNo"), jDet.optString("dtlOptNm"), jDet.optString("addPrc"), jDet.optString("stckQty"), jDet.optString("impdSoldoutYn", ""), jDet.optString("minAddPrc", "0"), jDet.optString("maxAddPrc", "0"));
                        }
                    }
                    listOpt.add(temp);
                }
            }

        } catch (Exception e) {
            // getJSONObject throws on a non-object array element, so one bad option ends the parse
            // with false.
            LogUtil.logErrorWithException(TAG, "parseProductOptionJSON Option parsing Exception : " + e.getLocalizedMessage(), e);
            return false;
        }

        // Parsing Additional Product List ...
        try {
            // Each group keeps its number and name. Every product row in it passes its own
            // addPrdGrpNo as a string, while the group number above is read as an int.
            if (jsonArrayAdd != null && jsonArrayAdd.length() > 0) {
                for (int i = 0; i < jsonArrayAdd.length(); i++) {
                    JProductAddGroup temp = new JProductAddGroup();
                    JSONObject jObj = jsonArrayAdd.getJSONObject(i);

                    temp.setGroupNo(jObj.optInt("addPrdGrpNo"));
                    temp.setGrpItemNm(jObj.optString("addPrdGrpNm"));

                    LogUtil.logDebug(TAG, "GROUP No = " + jObj.optInt("addPrdGrpNo"));
                    LogUtil.logDebug(TAG, "GROUP Name = " + jObj.optString("addPrdGrpNm"));

                    JSONArray jsonGroup = jObj.optJSONArray("prdList");
                    if (jsonGroup != null && jsonGroup.length() > 0) {
                        LogUtil.logDebug(TAG, "arrlen = " + jsonGroup.length());
                        for (int i1 = 0; i1 < jsonGroup.length(); i1++) {
                            JSONObject jGroup = jsonGroup.optJSONObject(i1);
                            // Stock and composite price are read with optInt, so missing or
                            // non-numeric values become 0.
                            temp.addProductItem(jGroup.optString("addPrdGrpNo"),
                                    jGroup.optInt("stckQty"),
                                    jGroup.optInt("addCompPrc"),
                                    jGroup.optString("prdNm"),
                                    jGroup.optString("prdStckNo"),
                                    jGroup.optString("prdCompNo"),
                                    jGroup.optString("prdNo"),
                                    jGroup.optString("impdSoldoutYn", ""));
                        }
                    }
                    listAddGroup.add(temp);
                }
            }

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductOptionJSON Add Product Exception : " + e.getLocalizedMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * True only for status code 200; an empty text, a missing status or unparsable JSON gives
     * false.
     */
    public boolean parseProductQnADel(String jsonMsg) {
        if (jsonMsg == null || jsonMsg.length() == 0) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            return jsonStatus.optInt("code") == 200;

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductQnADel Exception : " + e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * qnaStringClear decides between replacing and appending. With true the list is cleared before
     * new rows are added; with false new rows follow the existing ones, which suits paging. Page
     * number and totals are stored even when the list is empty.
     */
    public boolean parseProductQnAJSON(String jsonMsg, JProductDetailData m, boolean qnaStringClear) {
        try {
            if (jsonMsg == null || jsonMsg.length() == 0) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return false;
            }

            JSONObject jsonQna = jsonObject.optJSONObject("qna");
            JSONArray qnaArr = jsonQna.optJSONArray("list");
            m.setQnAPageNumStr(jsonQna.optString("pageNumStr"));
            m.setQnATotal(jsonQna.optString("totalCnt"));
            m.setQnATotalPage(jsonQna.optString("totalPage"));

            List<JQnAItem> qnaList = m.getProductQnA();

            if (qnaArr != null && qnaArr.length() > 0) {
                // The clear happens only after the status and list checks pass, so a failed
                // request never empties the list.
                if (qnaStringClear) qnaList.clear();

                LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>. qnaArr Length : " + qnaArr.length() + ", qnaList.size = " + qnaList.size());

                for (int i = 0; i < qnaArr.length(); i++) {
                    JQnAItem qna = new JQnAItem();
                    JSONObject jObj = qnaArr.optJSONObject(i);
                    qna.setStatus(jObj.optString("answerYn"));
                    qna.setIsDisplay(jObj.optString("dispYn"));
                    qna.setIsSecret(jObj.optString("secretYn"));
                    qna.setIsMine(jObj.optString("mineYn"));

                    LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>. qna mineYn = " + jObj.optString("mineYn"));

                    qna.setSubject(jObj.optString("brdInfoSbjct"));
                    qna.setQContent(jObj.optString("brdInfoCont"));
                    qna.setAContent(jObj.optString("AnswerCont"));
                    qna.setType(jObj.optString("qnaDtlsCdNm"));
                    qna.setDateWho(jObj.optString("createDt"), jObj.optString("buyYn"), jObj.optString("memId"));
                    qna.setMemId(jObj.optString("memId"));
                    qna.setBrdInfoNo(jObj.optString("brdInfoNo"));

                    qnaList.add(qna);
                }
                // True only when at least one row was parsed; an empty page returns false, after
                // clearing when requested.
                return true;

            } else if (qnaStringClear) {
                qnaList.clear();
            }
        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductQnAJSON Exception : " + e.getLocalizedMessage(), e);
        }

        return false;
    }

    /**
     * itemLists is positional: index 0 describes related products and index 1 the seller. Both
     * must be present, since the seller object is used without a null check.
     */
    public void parseProductRecommend(JSONObject recommend, JProductDetailData m, JProductDetailUrl u) {
        JSONArray recommendArr = recommend.optJSONArray("itemLists");

        if (recommendArr != null && recommendArr.length() > 0) {
            String sellerPowerLink = null;
            String relatedPowerLink = null;
            JSONObject seller = recommendArr.optJSONObject(1);
            sellerPowerLink = seller.optString("sellerHmpgUrl");

            m.setSellerMemId(sellerPowerLink);
            m.setSellerMemNo(seller.optString("selMemNo"));

            JSONObject related = recommendArr.optJSONObject(0);

            String productCount = related.optString("productCount");

            // The seller URL borrows the related entry's productCount. For example, apiUrl "s?x=1"
            // with productCount "20" gives "s?x=1&productCount=20".
            u.setSellerUrl(seller.optString("apiUrl") + "&productCount=" + productCount);


            relatedPowerLink = related.optString("apiUrl");

            // The related URL gets its channel and count through placeholder replacement instead
            // of an appended parameter.
            relatedPowerLink = relatedPowerLink.replace("{{channel}}", related.optString("channel"));
            relatedPowerLink = relatedPowerLink.replace("{{productCount}}", productCount);
            u.setRelatedUrl(relatedPowerLink);
        }
    }

    /**
     * Appends related products and related-category products to the model's two lists. A missing
     * resultList makes relatedArr.length() throw, which the catch turns into false before the
     * category list is read.
     */
    public boolean parseProductRelatedJSON(String jsonMsg, JProductDetailData m) {
        try {
            if (jsonMsg == null || jsonMsg.length() == 0) {
                return false;
            }

            LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>. jsonMsg : " + jsonMsg);
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return false;
            }

            JSONObject jsonResponse = jsonObject.optJSONObject("response");
            JSONArray relatedArr = jsonResponse.optJSONArray("resultList");

            String imgPrefix = jsonObject.optString("imgUrlPrefix");

            LogUtil.logDebug(TAG, ">>>>> imgPrefix " + imgPrefix + "  >>>>>>>>>>. relatedArr Length : " + relatedArr.length());

            if (relatedArr.length() > 0) {
                List<JRecommendItem> relatedList = m.getRelatedItem();
                // One random id per call tags every item of this batch as one group, with the
                // title from the string resources.
                long groupId = new Random().nextLong();

                for (int i = 0; i < relatedArr.length(); i++) {
                    JRecommendItem related = new JRecommendItem();
                    JSONObject jObj = relatedArr.optJSONObject(i);

                    related.setProduct(jObj.optString("prdNo"),
                            jObj.optString("prdNm"),
                            jObj.optString("advrStmt"));
                    related.setPrice(jObj.optString("selPrc"), jObj.optString("finalDscPrc"));
                    related.setOptPrcText(jObj.optString("optPrcText", ""));
                    related.setImgUrl(jObj.optString("imgUrl"));
                    related.setDcRate(jObj.optString("discountRate"));
                    related.setIsMinorSell(jObj.optString("minorSelCnYn"));
                    related.setIsDealPrd(jObj.optString("dealPrdYn"));
                    related.setTrTypeCd(jObj.optString("trTypeCd"));
                    related.setImgPrefix(imgPrefix);
                    related.setClickLogUrl(jObj.optString("clickLogUrl"));
                    related.setGroupTitle(mShockingDealsApplication.getString(R.string.group_detailview_first));
                    related.setGroupId(groupId);

                    // The first item of a batch gets list type 0 and the rest type 1; the category
                    // list below uses the same scheme.
                    if (i == 0) {
                        related.setListItemType(0);
                    } else {
                        related.setListItemType(1);
                    }
                    relatedList.add(related);
                }

                /**
                 * 연관추천 상품 짝수 맞춰주기
                 */
                if (relatedList != null && relatedList.size() % 2 == 1) {
                    // The padding checks the whole accumulated list, not just this batch. For
                    // example, with 5 items the size is odd, so an empty type-2 block is added to
                    // make 6. The category list is not padded.
                    JRecommendItem sideBlock = new JRecommendItem();
                    sideBlock.setListItemType(2);
                    relatedList.add(sideBlock);
                }
            }

            // Category items get no trTypeCd, unlike the related items above.
            JSONArray relatedCategoryArr = jsonResponse.optJSONArray("ctgrResultList");

            if (relatedCategoryArr != null && relatedCategoryArr.length() > 0) {
                List<JRecommendItem> relatedCategoryList = m.getRelatedCategoryItem();
                long groupIdC = new Random().nextLong();

                for (int i = 0; i < relatedCategoryArr.length(); i++) {
                    JRecommendItem related = new JRecommendItem();
                    JSONObject jObj = relatedCategoryArr.optJSONObject(i);

                    related.setProduct(jObj.optString("prdNo"),
                            jObj.optString("prdNm"),
                            jObj.optString("advrStmt"));
                    related.setPrice(jObj.optString("selPrc"), jObj.optString("finalDscPrc"));
                    related.setOptPrcText(jObj.optString("optPrcText", ""));
                    related.setImgUrl(jObj.optString("imgUrl"));
                    related.setDcRate(jObj.optString("discountRate"));
                    related.setIsMinorSell(jObj.optString("minorSelCnYn"));
                    related.setIsDealPrd(jObj.optString("dealPrdYn"));
                    related.setImgPrefix(imgPrefix);
                    related.setClickLogUrl(jObj.optString("clickLogUrl"));
                    related.setGroupTitle(mShockingDealsApplication.getString(R.string.group_detailview_second));
                    related.setGroupId(groupIdC);

                    if (i == 0) {
                        related.setListItemType(0);
                    } else {
                        related.setListItemType(1);
                    }
                    relatedCategoryList.add(related);
                }
            }
        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductRelatedJSON Exception : " + e.getLocalizedMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * itemLists is positional: 0 is the review entry, 1 is only checked for presence and 2 is QnA.
     * Review URLs need index 0, QnA URLs need index 2, and counts and labels are set only when all
     * three exist. A null review argument makes the first line throw.
     */
    public void parseProductReview(JSONObject review, JProductDetailData m, JProductDetailUrl u) {
        JSONArray reviewArr = review.optJSONArray("itemLists");

        if (reviewArr != null && reviewArr.length() > 0) {
            JSONObject rv = reviewArr.optJSONObject(0);

            if (rv != null) {
                String reviewLink = rv.optString("reviewApiUrlV2");
                u.setReviewUrl(reviewLink);
                String reviewInfoLink = rv.optString("prdInfoReviewApiUrl");
                u.setInfoReviewUrl(reviewInfoLink);
            }

            JSONObject no = reviewArr.optJSONObject(1);
            JSONObject qna = reviewArr.optJSONObject(2);

            if (qna != null) {
                String qnAUrl = qna.optString("apiUrl");           // list, total count
                String qnAWriteUrl = qna.optString("qnaWriteUrl");     //write
                String qnAModifyUrl = qna.optString("qnaModifyUrl");     //modify
                String qnADeleteUrl = qna.optString("qnaDeleteUrl");       //delete

                u.setQnAUrl(qnAUrl, qnAWriteUrl, qnAModifyUrl, qnADeleteUrl);

                // 비밀글 처리 여부.
                m.setQnASecretContentsYn(qna.optString("isSecretContentsYn", "N"));

                // Counts and labels pair the review entry with the QnA entry: the review total
                // first, the QnA total second.
                if (rv != null && no != null) {
                    m.setReviewCnt(rv.optString("totalCount"), qna.optString("totalCount"));
                    m.setReviewLabel(rv.optString("label"), qna.optString("label"));
                }
            }

        }
    }

    /**
     * Returns -1 on empty text, a non-200 status or an exception, and 0 when no review rows came
     * back. Otherwise it returns the number of rows in the response, which can exceed the number
     * added when ReviewUtil rejects a row.
     */
    public int parseProductReviewJSON(String jsonMsg, JProductDetailUrl url, JProductDetailData m) {
        try {
            if (jsonMsg == null || jsonMsg.length() == 0) {
                return -1;
            }

            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return -1;
            }

            JSONObject jObj = jsonObject.optJSONObject("sort");

            if (jObj != null) {
                url.setSort(jObj.optString("name"), jObj.optString("apiUrl"));
            }

            JSONObject jObjFilter = jsonObject.optJSONObject("reviewTypeFilter");

            if (jObjFilter != null) {
                url.setFilterType(jObjFilter.optString("selectedYn"));
                url.setFilterUrl(jObjFilter.optString("apiUrl"));
            }

            //-- Review lists parsing
            JSONObject jObjRepForm = jsonObject.optJSONObject("reportForm");
            if (jObjRepForm != null) {
                m.setReportForm(jObjRepForm);
            }
            JSONObject jObjRev = jsonObject.optJSONObject("review");

            if (jObjRev != null) {
                // The next-page URL overwrites the stored review URL, so the following request
                // fetches the next page. Reviews are appended to the model's list, never cleared
                // here.
                url.setReviewUrl(jObjRev.optString("nexApiUrl"));                   // 상품후기 next url
                JSONArray jsonArray = jObjRev.optJSONArray("list");
                List<JReviewItem> listRev = m.getProductReview();

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A row that ReviewUtil returns as null is skipped but still counts toward
                        // the returned length.
                        JReviewItem temp = ReviewUtil.parseReview(jsonArray, i);

                        if (temp != null)
                            listRev.add(temp);
                    }

                    return jsonArray.length();
                }
            }

            return 0;

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductReviewJSON Exception : " + e.getLocalizedMessage(), e);
        }

        return -1;
    }

    /**
     * Stores the seller header, appends label/value detail rows, then appends the seller's
     * products with the shared image prefix. A missing sellerInfo throws at the next line and
     * gives false.
     */
    public boolean parseProductSellerJSON(String jsonMsg, JProductDetailData m) {
        try {
            if (jsonMsg == null || jsonMsg.length() == 0) {
                return false;
            }

            LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>. jsonMsg : " + jsonMsg);
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject jsonStatus = jsonObject.optJSONObject("status");

            if (jsonStatus.optInt("code") != 200) {
                return false;
            }

            JSONObject jsonSellerInfo = jsonObject.optJSONObject("sellerInfo");
            JSONArray jsonObj = jsonSellerInfo.optJSONArray("list");
            JSONArray jsonObjDetailInfo = jsonSellerInfo.optJSONArray("detailInfo");

            // The eight header values are passed as raw strings; flags like bestSellerYN stay in
            // their Y/N form.
            m.setSellerInfo(jsonSellerInfo.optString("selMnbNckNmText"),
                    jsonSellerInfo.optString("psmScorStr"),
                    jsonSellerInfo.optString("homeImageUrl"),
                    jsonSellerInfo.optString("satisfiedIconYN"),
                    jsonSellerInfo.optString("bestSellerYN"),
                    jsonSellerInfo.optString("minimallUrl"),
                    jsonSellerInfo.optString("favorCustomerCount"),
                    jsonSellerInfo.optString("tocSellerIconYn"));

            if (jsonObjDetailInfo != null && jsonObjDetailInfo.length() > 0) {
                for (int i = 0; i < jsonObjDetailInfo.length(); i++) {
                    LogUtil.logDebug(TAG, "seller det : " + jsonObjDetailInfo.optJSONObject(i).optString("value"));
                    m.addSellerDetail(jsonObjDetailInfo.optJSONObject(i).optString("label"), jsonObjDetailInfo.optJSONObject(i).optString("value"));
                }
            }

            String imgPrefix = jsonObject.optString("imgUrlPrefix");


            // Products are appended to the model's seller list, so repeated calls add duplicates
            // unless the caller clears it.
            if (jsonObj != null && jsonObj.length() > 0) {
                List<JRecommendItem> contentList = m.getSellerItem();

                for (int i = 0; i < jsonObj.length(); i++) {
                    JRecommendItem content = new JRecommendItem();
                    JSONObject jContent = jsonObj.optJSONObject(i);

                    content.setProduct(jContent.optString("prdNo"),
                            jContent.optString("prdNm"),
                            jContent.optString("advrStmt"));
                    content.setPrice(jContent.optString("selPrc"), jContent.optString("finalDscPrc"));
                    content.setOptPrcText(jContent.optString("optPrcText", ""));
                    content.setImgUrl(jContent.optString("imgUrl"));
                    content.setDcRate(jContent.optString("discountRate"));
                    content.setIsMinorSell(jContent.optString("minorSelCnYn"));
                    content.setIsDealPrd(jContent.optString("dealPrdYn"));
                    content.setImgPrefix(imgPrefix);
                    content.setClickLogUrl(jContent.optString("clickLogUrl"));

                    contentList.add(content);
                }
            }

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseProductSellerJSON Exception : " + e.getLocalizedMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Returns null when the text has no response or versionInfo, when Gson gives null, or on any
     * exception, including null or malformed text. Otherwise the versionInfo object is mapped
     * field by field into AppVersionInfo. The Context argument is not read.
     */
    public AppVersionInfo parseUpdateInfo(String jsonMsg, Context cx) {
        AppVersionInfo av = new AppVersionInfo();

        try {
            JSONObject mResObj = new JSONObject(jsonMsg);
            boolean hasResponse = mResObj.has("response");
            if (hasResponse == false) return null;

            JSONObject response = mResObj.optJSONObject("response");
            boolean hasVersionInfo = response.has("versionInfo");
            if (hasVersionInfo == false) return null;

            JSONObject versionInfo = response.optJSONObject("versionInfo");
            String json = versionInfo.toString();
            av = gson.fromJson(json, AppVersionInfo.class);
            if (av == null) return null;

            LogUtil.logDebug(TAG, "appVersionInfo : " + av.getUpdateWy());

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "parseUpdateInfo Exception : " + e.getMessage(), e);
            return null;
        }

        return av;
    }

    /**
     * Maps the whole first detail tab into ProductDetailInfo with Gson. A null object is skipped,
     * and a mapping failure is logged without changing the model.
     */
    public void parseProductDetail(JSONObject details, JProductDetailData m) {
        if(details != null) {
            try {
                m.setProductDetailInfo(gson.fromJson(details.toString(), ProductDetailInfo.class));
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }
}
