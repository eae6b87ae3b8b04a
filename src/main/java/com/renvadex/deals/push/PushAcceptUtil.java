/*
 * Sends the user's push consent choice to a server and turns its reply into a dialog.
 * getPushApiParamStr builds a euc-kr URL-encoded form body. setPushAccept saves the local
 * preference for updates, posts the body with cookies enabled, parses the JSON reply with Gson and
 * passes it to the listener. showPushGuidePopup fills a dialog builder from that reply.
 */
package com.renvadex.deals.push;

import android.app.AlertDialog;
import android.content.Context;

import com.renvadex.deals.R;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v3.util.RequestUtil;

import java.net.URLEncoder;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAcceptUtil {
    private static final String TAG = "PushAcceptUtil";

    /**
     * On any exception it returns what was appended so far, so a null appVCA, deviceId or mode
     * cuts the body short.
     */
    private static String getPushApiParamStr(PushParam pushParam) {
        String paramUrl = "";

        try {
            // Each value is encoded as euc-kr to match the charset set on the request.
            paramUrl = "appId=" + URLEncoder.encode("03", "euc-kr");
            paramUrl += "&appVCA=" + URLEncoder.encode(pushParam.getAppVCA(), "euc-kr");
            paramUrl += "&appVersion=" + URLEncoder.encode(pushParam.getAppVCA(), "euc-kr");
            paramUrl += "&deviceId=" + URLEncoder.encode(pushParam.getDeviceId(), "euc-kr");
            paramUrl += "&deviceType=" + URLEncoder.encode("02", "euc-kr");
            if (pushParam.isAccept())
                paramUrl += "&notiShpEvtBnftInstYn=" + URLEncoder.encode("Y", "euc-kr");
            else
                paramUrl += "&notiShpEvtBnftInstYn=" + URLEncoder.encode("N", "euc-kr");

            // The groups value has the shape {"groups":[{"items":[{...}]},{"groupId":"02"}]}, with
            // the item's value as the strings "true" or "false".
            JSONObject jo = new JSONObject();
            JSONArray arr = new JSONArray();
            JSONObject groups = new JSONObject();

            try {
                groups.put("groupId", "02");
                JSONObject groupObj = new JSONObject();
                JSONArray items = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("needLogin", false);
                item.put("value", pushParam.isAccept() ? "true" : "false");
                item.put("title", "title, title");
                item.put("dataType", "bool");
                item.put("itemId", "0201");
                item.put("name", "NOTI_SHP_EVT_BNFT_INST_YN");
                item.put("originDesc", "NOTI_SHP_EVT_BNFT_INST_YN");
                items.put(item);
                groupObj.put("items", items);
                arr.put(groupObj);
                arr.put(groups);
                jo.put("groups", arr);
            } catch (JSONException e) {
                LogUtil.logException(TAG, e);
            }

            paramUrl += "&groups=" + URLEncoder.encode(jo.toString(), "euc-kr");
            paramUrl += "&mode=" + URLEncoder.encode(pushParam.getMode(), "euc-kr");
            paramUrl += "&osName=" + URLEncoder.encode("Android", "euc-kr");
            paramUrl += "&osVersion=" + URLEncoder.encode("Android", "euc-kr");
            paramUrl += "&osTypCd=" + URLEncoder.encode("02", "euc-kr");

            // Optional fields are added only when non-null, so the server sees them only when set.
            if (pushParam.getPushKey() != null)
                paramUrl += "&pushKey=" + URLEncoder.encode(pushParam.getPushKey(), "euc-kr");

            if(pushParam.getChangeAllOption() != null)
                paramUrl += "&changeAllOption=" + URLEncoder.encode(pushParam.getChangeAllOption(), "euc-kr");

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return paramUrl;
    }

    /**
     * For an "update", the local on/off preference is saved before the request, so it reflects the
     * choice even if the request fails. A "select" only asks, so it leaves the preference alone.
     * Errors are ignored, and the listener is called only when a response arrives.
     */
    public static void setPushAccept(final PushParam pushParam, final OnPushAcceptListener listener) {
        try {
            // Only the exact string "select" picks the select URL, and any other mode, null
            // included, is treated as an update.
            boolean select = "select".equals(pushParam.getMode());
            String url = select ? HURLManager.URL_API_PUSH_INFO_MODE_SELECT : HURLManager.URL_API_PUSH_INFO_MODE_UPDATE;
            if (!select) {
                UtilSharedPreferences prefs = UtilSharedPreferences.getInstance();
                // Stored as 1 for accept and 0 for refuse.
                prefs.putInt("SETTING_NOTIFICATION_WANT_TO_RECEIVE_PUSH_MESSAGE_ON_OFF",
                        pushParam.isAccept() ? 1 : 0);
            }

            new RequestUtil()
                    .setCharset("euc-kr")
                    .setUsePost(true)
                    .setCookieEnabled(true)
                    .requestString(url, getPushApiParamStr(pushParam), new RequestUtil.StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            Gson mapper = new Gson();
                            // Gson returns null for an empty response, so the listener may receive
                            // null.
                            PushAcceptResponse pushAcceptResponse = mapper.fromJson(response, PushAcceptResponse.class);
                            if (listener != null)
                                listener.onPushAccept(pushAcceptResponse);
                        }
                        @Override
                        public void onError(String error) {}
                    });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Returns a builder that the caller still has to show. On error the builder has no title or
     * message.
     */
    public static AlertDialog.Builder showPushGuidePopup(PushAcceptResponse pushAcceptResponse, Context context, boolean isAccept) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            PushAcceptResponse.PushAgreeInfo pushAgreeInfo = pushAcceptResponse.getPushAgreeInfo();
            String result = isAccept ? "동의" : "거부";
            // Replaces the {{result}} placeholder with 동의 when isAccept is true and 거부 otherwise.
            String message = pushAgreeInfo.getText().replace("{{result}}", result);
            // Lines are sender, date, the filled text, a blank line, then desc1.
            message = pushAgreeInfo.getSender() +
                    "\n" + pushAgreeInfo.getDate() +
                    "\n" + message +
                    "\n\n" + pushAgreeInfo.getDesc1();
            builder.setIcon(R.drawable.ic_launcher)
                    .setTitle(pushAgreeInfo.getTitle())
                    .setMessage(message);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return builder;
    }

    public interface OnPushAcceptListener {
        void onPushAccept(PushAcceptResponse result);
    }
}
