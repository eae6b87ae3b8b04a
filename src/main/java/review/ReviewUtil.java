/*
 * Opens a report dialog for a review and converts one JSON review object into a JReviewItem. The
 * outer static methods forward to a single Companion instance. For a logged-out user, showReport
 * opens a login page and registers a callback that calls showReport again. That retry shows the
 * dialog only if the login flag is then set. Each dialog outcome reaches the user as a
 * non-cancelable alert through ReportListener.
 */
package review;

import android.content.Context;

import app.dialog.ReportDialog;
import app.dialog.ReportDialog.ReportDialogListener;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.detail.data.JReviewImageItem;
import com.renvadex.deals.detail.data.JReviewItem;
import com.renvadex.deals.detail.data.JReviewStarItem;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.AlertBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReviewUtil {

    /**
     * Single shared instance that the static forwarders and the post-login retry all call into.
     */
    public static final Companion companion = new Companion();

    public static final void showReport(Context context, JReviewItem objRv, JSONObject reportForm) {
        companion.showReport(context, objRv, reportForm);
    }

    public static final JReviewItem parseReview(JSONArray arrayList, int arrIdx) {
        return companion.parseReview(arrayList, arrIdx);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Turns each dialog outcome into a non-cancelable alert on the context it was built with.
         * A failure message is shown as given, and a null message falls back to the generic
         * service error text.
         */
        public static final class ReportListener implements ReportDialogListener{

            final Context context;

            ReportListener(Context context){
                this.context = context;
            }
            @Override
            public void onServiceError() {
                AlertBuilder alertBuilder = new AlertBuilder(context, context.getResources().getString(R.string.message_service_error));
                alertBuilder.setCancelable(false);
                alertBuilder.show();
            }

            @Override
            public void onReportDone() {

                AlertBuilder alertBuilder = new AlertBuilder(context, context.getResources().getString(R.string.review_report_end));
                alertBuilder.setCancelable(false);
                alertBuilder.show();

            }

            @Override
            public void onReportFailed(String msg) {

                AlertBuilder alertBuilder = new AlertBuilder(context, msg != null ? msg : context.getResources().getString(R.string.message_service_error));
                alertBuilder.setCancelable(false);
                alertBuilder.show();

            }

        }

        /**
         * Runs as the post-login callback; if login did not succeed the flag is still false and
         * nothing happens, so the retry never reopens the login page.
         */
        private static void reportAfterLogin(Context context, JReviewItem objRv, JSONObject reportForm) {
            if (ShockingDealsApplication.isLogin == true) {
                companion.showReport(context, objRv, reportForm);
            }
        }

        /**
         * A logged-in user gets the report dialog directly; otherwise login is opened first. Any
         * exception, including one from building the dialog, is logged and swallowed.
         */
        public final void showReport(Context context, JReviewItem objRv, JSONObject reportForm) {
            try {
                if (ShockingDealsApplication.isLogin) {
                    ReportDialog reportDialog
                            = new ReportDialog(context, "신고하기", objRv, reportForm, new ReportListener(context));
                    reportDialog.show();
                } else {
                    String loginPrefix = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();

                    // after login, retry the report
                    GlobalWebViewActivity activity = new GlobalWebViewActivity();
                    activity.setDetailRefreshListener(() -> reportAfterLogin(context, objRv, reportForm));
                    activity.openLoginForDetailRefresh(context, loginPrefix);

                }
            } catch (Exception e) {
                LogUtil.logException("ReviewUtil", e);
            }
        }

        /**
         * An index holding no JSON object, including an out-of-range index, yields an empty
         * JReviewItem; null is returned only when an exception is thrown in a step below. Missing
         * keys take the opt defaults: 0 for numbers and an empty string for text.
         */
        public final JReviewItem parseReview(JSONArray arrayList, int arrIdx) {
            try {
                JReviewItem jReviewItem = new JReviewItem();
                JSONObject objItem = arrayList.optJSONObject(arrIdx);

                if (objItem == null) {
                    return jReviewItem;
                }

                boolean matchRemoveTopLine = objItem.optBoolean("RemoveTopLine", false);
                jReviewItem.setIsRemoveTopLine(matchRemoveTopLine);
                jReviewItem.setContMapNo(objItem.optLong("contMapNo")); //상품평순번
                jReviewItem.setEvlPnt(objItem.optInt("evlPnt", 0));  //평가점수
                jReviewItem.setMemGrade(objItem.optString("memGrade"));  //등급
                jReviewItem.setAddMemInfo(objItem.optString("addMemInfo"));
                jReviewItem.setMemId(objItem.optString("memId")); //회원ID
                jReviewItem.setCreateDt(objItem.optString("createDt")); //작성일시
                jReviewItem.setOptionNm(objItem.optString("optionNm")); //구입옵션명

                JSONArray myJsonArray = objItem.optJSONArray("evlList");
                if (myJsonArray != null) {
                    // Star entries are appended to the list the item already holds, so
                    // getEvlStarList must return a non-null, mutable list.
                    List<JReviewStarItem> optionitems = jReviewItem.getEvlStarList();

                    int iLength = myJsonArray.length();
                    JSONObject item;
                    for (int i = 0; i < iLength; i++) {
                        JReviewStarItem jevalItem = new JReviewStarItem();

                        item = myJsonArray.optJSONObject(i);
                        jevalItem.setEvlAttrVal(item.optString("evlAttrVal"));
                        jevalItem.setTextColor(item.optString("textColor"));

                        optionitems.add(jevalItem);
                    }

                }

                String strSubject = objItem.optString("subject");
                // optString returns an empty string for a missing subject, so trim is never called
                // on null.
                jReviewItem.setSubject(strSubject.trim());
                jReviewItem.setLaidOutYn(objItem.optString("laidOutYn"));

                JSONArray myJsonimgArray = objItem.optJSONArray("imgList");
                if (myJsonimgArray != null) {
                    List<JReviewImageItem> optionitems = jReviewItem.getReviewImageItem();

                    int iLength = myJsonimgArray.length();
                    for (int i = 0; i < iLength; i++) {
                        JReviewImageItem jevalItem = new JReviewImageItem();
                        // Each image entry is re-read by index for every field, and entries keep
                        // their order from the array.
                        jevalItem.setImgUrl(myJsonimgArray.optJSONObject(i).optString("imgUrl"));
                        jevalItem.setViewType(myJsonimgArray.optJSONObject(i).optString("viewType"));
                        jevalItem.setLinkUrl(myJsonimgArray.optJSONObject(i).optString("linkUrl"));

                        optionitems.add(jevalItem);
                    }

                }
                // Evaluation defaults to disabled when the key is absent.
                jReviewItem.setDisableReviewEval(objItem.optBoolean("disableReviewEval", true ));

                // Either flag set to Y marks the review as already voted: isLikeYn N with
                // isDisLikeYn Y still gives Y. Otherwise checkLike keeps the item's initial value.
                if ("Y".equals(objItem.optString("isDisLikeYn")) || "Y".equals(objItem.optString("isLikeYn"))) {
                    jReviewItem.setCheckLike("Y");
                }

                jReviewItem.setLikeCnt(objItem.optInt("likeCnt", 0));
                jReviewItem.setLikeUrl(objItem.optString("likeUrl"));
                jReviewItem.setDisLikeCnt(objItem.optInt("disLikeCnt", 0));
                jReviewItem.setDisLikeUrl(objItem.optString("disLikeUrl"));

                jReviewItem.setContNo(objItem.optString("contNo"));
                jReviewItem.setContDclObjClfCd(objItem.optString("contDclObjClfCd"));
                jReviewItem.setContDclObjContCd(objItem.optString("contDclObjContCd"));

                return jReviewItem;
            } catch (Exception e) {
                LogUtil.logException("ReviewUtil", e);
            }

            return null;
        }


    }

}
