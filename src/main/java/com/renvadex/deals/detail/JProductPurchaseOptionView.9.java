package com.renvadex.deals.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvadex.deals.R;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.GaClickUtil;
import events.EventHub;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class JProductPurchaseOptionView extends RelativeLayout {

    private static final String TAG = "JProductPurchaseOptionView";

    private Context mContext = null;

    private List<JProductOption> mListPOption;           // 옵션 정보
    private List<JProductAddGroup> mListAddGroup;        // 추가구성 정보
    private List<OptionQtySelect> mListOptQty;              // 옵션 수량 목록

    private ViewGroup mOptionContainer = null;              // 옵션 컨테이너
    private int[] mOptionChildCnt = null;                                         // 옵션 아이템 수

    private String mProductNo;                      // 상품 번호

    /**
     * Mode read by HttpJsonTask in the background to decide which request and parser to run. Set
     * it before calling getHttpJson, because the task reads it when it runs, not when it is
     * created.
     */
    private int mJSONIndex = 0;

    /**
     * Values of mJSONIndex, one for each request type handled by HttpJsonTask.
     */
    private static final int OPTION_CHILD_OPTIONS = 0;
    private static final int OPTION_CHECK_STOCK = 1;
    private static final int OPTION_INSERT_CART = 2;
    private static final int OPTION_GO_PURCHASE = 3;

    private boolean mIsSelectedOption = false;

    private boolean mIsOpenSelect = false;

    private boolean mIsOpenDelivery = false;

    private int mScreenWidth = 0;
    private String mOptionString = "";
    private String mOptionArrString = "";

    private JProductDetailUrl jpdu;

    private JProductDetailData jProductDetailData;
    private String optionList = "";
    private String mypriceExtraParams;

    private EventHub bus = EventHub.getDefault();

    public int getInputWidth() {
        // Input fields get the screen width minus 130dp. For example, a 1080px screen at 3x
        // density gives 1080 - 390 = 690px.
        return this.mScreenWidth - DeviceUtil.dpToPx(getResources(), 130);
    }

    public List<JProductAddGroup> getListAddGroup() {
        return mListAddGroup;
    }

    public List<JProductOption> getListOption() {
        return mListPOption;
    }

    public boolean isOpenDeliveryView() {
        return this.mIsOpenDelivery;
    }

    public boolean isOpenSelectView() {
        return this.mIsOpenSelect;
    }

    public boolean isSetOptionData()
    {
        // Option data counts as set once detail data has been assigned, whatever its contents.
        return jProductDetailData != null;
    }

    public void onActivityDestroy() {
        // Must be paired with the activity's destroy so the bus stops holding this view.
        bus.unregister(this);
    }

    public void onEvent(ProductDetailInfo.OptTaggingItem item) {
    }

    public void onResume() {
        // Prices can change while the screen is away, so they are refreshed on every resume.
        updateOptionMyPrice();
    }

    public void setInputText(int optionIndex, String text) {
        mListPOption.get(optionIndex).setInputText(text);
    }

    public void setMypriceExtraParams(String mypriceExtraParams) {
        this.mypriceExtraParams = mypriceExtraParams;
    }

    public interface OptionCallback {
        void onOptionChanged(String selectOpt, String optClfCd);

        void onComplete();

        void onLoginRequired();
    }

    private OptionCallback mCallback;

    public void setOnInsertCart(OptionCallback callback) {
        mCallback = callback;
    }

    public void setjProductDetailData(JProductDetailData jProductDetailData) {
        this.jProductDetailData = jProductDetailData;
    }

    public void setPurchaseBtnEnable() {
        ((Button)findViewById(R.id.btn_purchase)).setEnabled(true);
    }

    public void setSyrupBtnEnable() {
        findViewById(R.id.fl_oneclick).setEnabled(true);
    }

    private interface QuaviFenCallback {
        void onAction();
    }

    private class StatusMessageTask extends AsyncTask<String, Void, Boolean> {

        String message = null;

        @Override
        protected Boolean doInBackground(String... args) {

            // With no arguments, no request is made and no dialog is shown.
            if (args == null) {
                return false;
            }

            String jsonMsg = DeviceUtil.httpGet(args[0]);

            // An empty or null response still returns true, so the dialog is shown with whatever
            // message was parsed, possibly none.
            if (jsonMsg != null && jsonMsg.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonMsg);
                    JSONObject status = jsonObj.optJSONObject("status");
                    message = status.optString("d_message");
                } catch (JSONException e) {
                    LogUtil.logError(TAG, e);
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(message).setCancelable(false).setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private class MyOnClickListener implements AdapterView.OnItemClickListener {

        private JProductOption mItemOption;
        private JProductAddGroup mItemAdd;

        private int mParentIndex;

        private ViewGroup mChildOption = null;

        public MyOnClickListener(JProductOption item, JProductAddGroup itemadd, int parentIndex) {
            mItemOption = item;
            mItemAdd = itemadd;
            mParentIndex = parentIndex;
        }

        private void processSelectOption(int position) {
            boolean addPurchase = false;

            mIsSelectedOption = true;
            setSelectedOption(1, mParentIndex, mChildOption, mItemOption.getAddPrc(position));
            mItemOption.setSelectIndex(position);

            // Purchase rows are added once the last option is picked. For input-type options, this
            // also happens when the picked option is at position selOptCnt - 1.
            if (mParentIndex == mListPOption.size() - 1) {
                addPurchase = true;
            } else if (checkInputOption() && mParentIndex == Integer.parseInt(mListPOption.get(mParentIndex).getSelOptCnt()) - 1) {
                addPurchase = true;
            }

            // The current optionList is split into entries here so it can be rebuilt by position
            // if a group gets truncated below.
            String[] camas = optionList.split("_%20@=@");

            // Each entry is "0_" plus the option number with ":" written as "!=!", then the
            // "_%20@=@" separator. For example, "12:3" becomes "0_12!=!3_%20@=@".
            String temp = "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + "_%20@=@";

            for (int x = 0; x < mItemOption.getOptionList().size(); x++) {
                String temp2 = "0_" + mItemOption.getOptionNo(x).replace(":","!=!") + "_%20@=@";

                String temp3 = "0_" + mItemOption.getOptionNo(x).replace(":","!=!");

                // The text before "!=!" identifies the option group. It is used to find an earlier
                // choice from the same group.
                int index = temp3.indexOf("!=!");

                if (mOptionString.length() >= temp3.length() && mOptionString.contains(temp3.substring(0, index))) {

                    // For type 2 options, the earlier choice is swapped in place. For other types,
                    // that group and every later choice are dropped, and optionList is rebuilt
                    // from the entries that remain.
                    if (mItemOption.getOptClfCdInt() == 2) {

                        mOptionString = mOptionString.replace(temp2,temp);

                        String optionName = "0_" + mItemOption.getOptionNo(x).replace(":", "!=!") + mItemOption.getOptionName(x) + "_%20@=@";

                        LogUtil.logInfo("OPTION","optionName remove " + optionName);
                        LogUtil.logInfo("OPTION","optionList remove " + optionList);

                        optionList = optionList.replace(optionName, "");

                        LogUtil.logInfo("OPTION","optionList remove end " + optionList);

                    }else {

                        int test2 = mOptionString.indexOf(temp3.substring(0,index));

                        // 같은 옵션 그룹부터 뒤쪽 선택값을 모두 제거
                        String cama2 = mOptionString.substring(test2);

                        mOptionString = mOptionString.replace(cama2, "");

                        String[] cama = mOptionString.split("%20@=@");

                        optionList = "";

                        if (mOptionString.length() != 0) {
                            for(int y = 0; y < cama.length; y++){
                                optionList = optionList + camas[y] + "_%20@=@";
                            }
                        }
                    }
                }

                // The entry is appended only when it is not already present, so picking the same
                // value twice does not duplicate it.
                if (!mOptionString.contains(temp)) {

                    mOptionString += temp;
                }

                optionList +="0_" +  mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position) + "_%20@=@";

                mOptionArrString = mOptionString + mItemOption.getOptionNo(position)+ "," ;

                LogUtil.logDebug("OPTION","position " + position);
                LogUtil.logDebug("OPTION","position " + mItemOption.getOptionNo(position));
                LogUtil.logDebug("OPTION","mOptionString " + mOptionString);
                LogUtil.logDebug("OPTION","optionList " + optionList);
                LogUtil.logDebug("OPTION","mOptionArrString " + mOptionArrString);
            }
            // Type 2 options add a quantity row only once every option has a selection or
            // non-empty input text.
            if (mItemOption.getOptClfCdInt() == 2) {
                if (checkSelectAll())
                    addOptionQty(position, mItemOption, "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position));
            } else {
                if (addPurchase) {
                    addOptionQty(position, mItemOption, "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position),temp);
                } else {
                    setOptionStyle((ViewGroup) mOptionContainer.getChildAt(mParentIndex + 1), true);
                    // The request asks for the next level, so selOptCnt is one more than the
                    // current item number.
                    int arrayNumber = Integer.parseInt(mItemOption.getOptItemNo()) + 1;
                    String strUrl = "";
                    // 현재 상위 배열 갯수에 1개 추가
                    mJSONIndex = OPTION_CHILD_OPTIONS;
                    // When the parent is second to last, the next level is the final option, which
                    // uses its own URL.
                    if (mParentIndex == mListPOption.size() - 2) {
                        strUrl = jpdu.getLastOptionUrl();
                    } else {
                        strUrl = jpdu.getSubOptionUrl();
                    }


                    strUrl = strUrl + "prdNo=" + mProductNo + "&optNo=" + getOptNo(position) + "&selOptCnt=" + String.valueOf(arrayNumber);
                    // An invalid URL is reported to analytics and no request is made.
                    if (URLUtil.isValidUrl(strUrl)) {
                        getHttpJson(strUrl, mParentIndex);
                    } else {
                        GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + strUrl);
                    }

                    // The next option's title is reset because its items are about to be reloaded.
                    resetOptionTitle(mParentIndex + 1);
                }
            }
        }

        public boolean checkSelectAll() {
            for (JProductOption item : mListPOption) {
                // An option counts as chosen when it has a selected index of 0 or more, or
                // non-empty input text.
                if (item.getSelectIndex() < 0 && (item.getInputText() == null || "".equals(item.getInputText()))) {
                    LogUtil.logDebug(TAG, "" + item.getInputText());
                    return false;
                }
            }
            return true;
        }

        public String getOptNo(int position) {
            String opt = "";
            // Joins the selected numbers of every earlier option, skipping type 3, with commas,
            // then appends the current one. For example, "10,20,35".
            for (int index = 0; index < mParentIndex; index++) {
                JProductOption item = mListPOption.get(index);
                if (item.getOptClfCdInt() != 3)
                    opt = opt + item.getOptionNo(item.getSelectIndex()) + ","; // 선택된 옵션번호 누적
            }
            opt = opt + mItemOption.getOptionNo(position);
            return opt;// 상위 선택 옵션번호 + 현재 선택한 옵션번호
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row is kept so processSelectOption can mark it as selected.
            mChildOption = (ViewGroup) view;
            GaClickUtil.onClick(view);
            hideKeyBoard();
            if (mItemOption != null) {
                hideSelectOption();
                // Selection stops here when the input-type check fails.
                if (!checkInputType())
                    return;
                processSelectOption(position);
            } else {
                // Rows from an additional-item group go straight to a quantity row and skip the
                // option chain.
                if (mItemAdd != null) {
                    mItemAdd.setSelectIndex(position);
                    hideSelectOption();
                    addOptionQty(position, mItemAdd);
                }
            }
        }
    }

    private class HttpJsonTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {

            Boolean result = false;
            String jsonMsg = null;
            SJSONParser parser = SJSONParser.getInstance();

            switch (mJSONIndex) {
                case OPTION_CHILD_OPTIONS://하위 옵션 및 정보 요청
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    LogUtil.logDebug(TAG, "args[0] " + args[0]);
                    // args[1] is the parent option index as a string. The option after it is
                    // cleared first and then refilled from the response. Its child count is
                    // recorded only when parsing succeeds.
                    JProductOption postOption = mListPOption.get(Integer.parseInt(args[1]) + 1);
                    postOption.clearItem();
                    LogUtil.logDebug(TAG, "jsonMsg " + jsonMsg);
                    result = parser.parseProductChildOptionJSON(jsonMsg, postOption);
                    // 조회한 옵션값이 있을 경우
                    if (result) {
                        mOptionChildCnt[Integer.parseInt(args[1]) + 1] = postOption.getOptionSize();
                    }
                    break;
                case OPTION_CHECK_STOCK: //상품 구매가능 요청
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    LogUtil.logDebug(TAG, "args[0] " + args[0]);
                    LogUtil.logDebug(TAG, "OPTION_CHECK_STOCK : jsonMsg = " + jsonMsg);
                    try {
                        // The stock check fills the last entry of mListOptQty, so the quantity row
                        // being checked must be added before this request starts.
                        result = parser.parseProductCheckOptionJSON(jsonMsg, mListOptQty.get(mListOptQty.size() - 1));
                        LogUtil.logDebug(TAG, "jsonMsg " + jsonMsg);
                    } catch (Exception e) {
                        LogUtil.logError(TAG, e);
                    }
                    break;
                case OPTION_INSERT_CART://상품 장바구니 담기 요청
                    LogUtil.logDebug(TAG, "cart req = " + args[0]);
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    int statusCode = parser.parseProductCartPurchase(jsonMsg, jProductDetailData);

                    // Only 200 counts as success. 401 calls the login callback and returns false,
                    // and any other status also leaves the result false.
                    if (statusCode == 200) {
                        result = true;
                    } else if (statusCode == 401) {
                        mCallback.onLoginRequired();
                        return false;
                    }

                    break;
                case OPTION_GO_PURCHASE: //상품 바로구매 요청
                    LogUtil.logDebug(TAG, "check purchase = " + args[0]);
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    break;
            }
            LogUtil.logDebug(TAG, "GetHttpJSON Response : " + jsonMsg);
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            loadComplete(success);
            // Runs after every mode, on success or failure: completion handling comes first, then
            // the price refresh.
            updateOptionMyPrice();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
