/*
 * Builds a plain list dialog from the report form and turns the chosen reason into a GET request
 * whose JSON reply decides which listener call runs. show must come first, since report only runs
 * from its item clicks.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvadex.deals.detail.data.JReviewItem;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Review report: lists the reasons of the detail JSON's "reportForm" ("reasons": [{"code","text"}])
 * and sends the chosen one for the review to "reportUrl"; the listener hears the outcome.
 */
public class ReportDialog {

    public interface ReportDialogListener {
        void onServiceError();

        void onReportDone();

        void onReportFailed(String msg);
    }

    private final Context context;
    private final String title;
    private final JReviewItem review;
    private final JSONObject reportForm;
    private final ReportDialogListener listener;

    public ReportDialog(Context context, String title, JReviewItem review, JSONObject reportForm, ReportDialogListener listener) {
        this.context = context;
        this.title = title;
        this.review = review;
        this.reportForm = reportForm;
        this.listener = listener;
    }

    public void show() {
        final JSONArray reasons = reportForm.optJSONArray("reasons");
        // With no reasons array the list is empty and only the cancel button remains.
        int count = reasons == null ? 0 : reasons.length();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = reasons.optJSONObject(i).optString("text");
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped text, and the texts were built in the same
                // order, so it picks that reason's code.
                report(reasons.optJSONObject(which).optString("code"));
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void report(String reasonCode) {
        // The query is appended straight after reportUrl, so that value must already end where
        // parameters can start; a missing reportUrl leaves the URL starting at contNo=.
        String url = reportForm.optString("reportUrl") + "contNo=" + review.getContNo()
                + "&contDclObjClfCd=" + review.getContDclObjClfCd()
                + "&contDclObjContCd=" + review.getContDclObjContCd()
                + "&rsnCd=" + reasonCode;
        // The request uses the euc-kr charset with cookies enabled.
        new RequestUtil().setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
            @Override
            public void onError(String s) {
                listener.onServiceError();
            }

            @Override
            public void onResponse(String str) {
                try {
                    JSONObject result = new JSONObject(str);
                    if ("success".equals(result.optString("resultCd"))) {
                        listener.onReportDone();
                    } else {
                        // Any resultCd other than success, including none at all, is a failure;
                        // message is null when the reply has none.
                        listener.onReportFailed(result.optString("message", null));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is logged and reported as a service error, the same
                    // as a network failure.
                    LogUtil.logException("ReportDialog", e);
                    listener.onServiceError();
                }
            }
        });
    }
}
