/*
 * Renders a banner cell from a CouponDownloadBanner model and, when tapped, requests a coupon
 * download from the model's link URL, then reports the server's result in a dialog. updateView
 * binds the two titles and an optional background color, and attaches a CouponBannerClickListener.
 * That listener calls downloadCoupon when the user is logged in; otherwise it opens the login page
 * with a callback that retries the download. downloadCoupon sends a GET request whose response
 * goes to CouponDownloadResponseListener. The listener maps RESULT_CODE to a message through two
 * parallel arrays, and for code 900 it takes the same login-then-retry path instead of showing a
 * dialog.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CouponDownloadBanner;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.RequestUtil;

import org.json.JSONObject;

import accessibility.AccessibilityHelper;
import viewholder.CellViewHolder;

/**
 * 쿠폰다운로드 및 배너타입
 */
public class CouponDownloadBannerRow extends CellRow {

    /**
     * Parallel to resultMessages: the code at index i is shown with the message at the same index,
     * so both arrays must keep the same length and order. Note that 203 comes after 210 here, so
     * an entry must be inserted by index, not by numeric order.
     */
    String[] resultCodes = new String[]{
        "00",     //다운로드 발급 처리 되었습니다.
        "01",    //	쿠폰이 존재하지 않습니다.
        "02",    //	발급 기간이 아닙니다.
        "03",    //	발급이 종료되었습니다.
        "04",    //	발급 잔여 수량을 모두 소진 하였습니다.
        "05",    //	발급 가능 상태가 아닙니다.
        "06",    //	쿠폰이 종료되었습니다.
        "07",    //	다운로드용 쿠폰이 아닙니다.
        "108",    //	쿠폰이 존재하지 않거나 데이터베이스의 오류로 일반다운로드 발급중 오류가 발생했습니다.
        "201",    //	이미 발급 받은 쿠폰이며 중복 발급 제한을 초과했습니다.
        "202",    //	이미 발급 받은 쿠폰이며 중복 발급이 허용되지 않습니다.
        "207",    //	발급기간이 아닙니다.
        "208",    //	쿠폰 발행상태가 발행/발급중지해제 상태가 아닙니다.
        "209",    //	다운로드용 쿠폰이 아닙니다.
        "210",    //	판매자가 발행한 쿠폰입니다.
        "203",    //	발급 잔여 수량을 모두 소진 하였습니다.
        "900",   //  로그인이 되어 있지 않습니다. 로그인을 해주세요.
        "211",  //  하루에 발급가능한 횟수를 초과하여 쿠폰발급이 불가합니다.
        "212",    //이번달에 발급 가능한 횟수를 초과하여 쿠폰발급이 불가합니다.
        "213"    //	11번가 계정(ID/PW)으로 로그인 후 다운로드 가능합니다.

    };
    /**
     * Matched to resultCodes by index, not by value: entry 8 belongs to code 108 and entry 15 to
     * code 203, following the order of the code array.
     */
    String[] resultMessages = new String[]{
        "다운로드 발급처리되었습니다.",           //00
        "쿠폰이 존재하지 않습니다.",            //01
        "발급 기간이 아닙니다.",               //02
        "발급이 종료되었습니다.",              //03
        "발급 잔여 수량을 모두 소진 하였습니다.",    //04
        "발급 가능 상태가 아닙니다.",             //05
        "쿠폰이 종료되었습니다.",               //06
        "다운로드용 쿠폰이 아닙니다.",              //07
        "쿠폰이 존재하지 않거나 데이터베이스의 오류로 일반다운로드 발급중 오류가 발생했습니다.",
        "이미 발급 받은 쿠폰이며 중복 발급 제한을 초과했습니다.",    //201
        "이미 발급 받은 쿠폰이며 중복 발급이 허용되지 않습니다.",    //202
        "발급기간이 아닙니다.",                    //207
        "쿠폰 발행상태가 발행/발급중지해제 상태가 아닙니다.",       //208
        "다운로드용 쿠폰이 아닙니다.",                   //209
        "판매자가 발행한 쿠폰입니다.",                   //210
        "발급 잔여 수량을 모두 소진 하였습니다.",             //203
        "로그인이 되어 있지 않습니다. 로그인을 해주세요.",  //900
        "하루에 발급 가능한 횟수를 초과하여 쿠폰발급이 불가합니다.", //211
        "이번달에 발급 가능한 횟수를 초과하여 쿠폰발급이 불가합니다.",   //212
        "11번가 계정(ID/PW)으로 로그인 후 다운로드 가능합니다."   //213
    };
    
    
    public CouponDownloadBannerRow(int viewType) {
        super(viewType);
    }

    /**
     * Keeps the context and model so that the 900 branch can repeat exactly the same download once
     * the user has logged in.
     */
    class CouponDownloadResponseListener implements RequestUtil.StringCallback {
        final Context context;
        final CouponDownloadBanner model;
        @Override
        public void onResponse(String result) {
            try {
                JSONObject json = new JSONObject(result);

                // A response without RESULT_CODE counts as success "00", so the user sees the
                // success message unless the server's resultMsg replaces it below.
                String resultCode = json.optString("RESULT_CODE", "00");
                // Fallback kept when the code is not in resultCodes; for example "999" leaves this
                // system-error text, though resultMsg can still override it in the else branch.
                String resultMessage = "시스템오류입니다";

                for (int i = 0; i < resultCodes.length; i++) {
                    if (resultCode.equals(resultCodes[i])){
                        resultMessage = resultMessages[i];
                        break;
                    }
                }

                // not logged in: open the login page and retry the download afterwards
                if ("900".equals(resultCode)) {

                    // A failure to get the login prefix or to open the login page is only logged,
                    // so in that case code 900 produces no dialog at all.
                    try {
                        String loginPrefix = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();

                        GlobalWebViewActivity webViewActivity = new GlobalWebViewActivity();
                        webViewActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                            @Override
                            public void onDetailRefresh() {
                                // The retry happens only if the login flag is set when the login
                                // page reports back; if it is still false, the flow ends with
                                // nothing shown.
                                if (ShockingDealsApplication.isLogin) {
                                    CouponDownloadBannerRow.this.downloadCoupon(context, model);
                                }
                            }
                        });
                        webViewActivity.openLoginForDetailRefresh(context, loginPrefix);
                    }catch (Exception ex) {
                        LogUtil.logException("CouponDownloadBannerRow", ex);
                    }

                } else {
                    // The server's resultMsg takes precedence over the local table, which is used
                    // only when resultMsg is absent.
                    resultMessage = json.optString("resultMsg", resultMessage);
                    AlertBuilder ab = new AlertBuilder(context, resultMessage);
                    ab.setPositiveButtonRes(R.string.photoreview_message_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    ab.show();
                }

            } catch (Exception e) {
                // Reached when the body is not a JSON object (the JSONObject constructor throws
                // JSONException) or when building the dialog fails; the user then gets a generic
                // network-failure message instead of a result message.
                LogUtil.logException("CouponDownloadBannerRow", e);
                AlertBuilder ab = new AlertBuilder(context,"데이터 수신에 실패하였습니다.네트워크 인증이 되지 않았거나 일시적인 장애일 수 있습니다.\n확인 후 다시 시도해 주세요.");
                ab.setPositiveButtonRes(R.string.photoreview_message_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                ab.show();
            }

        }

        @Override
        public void onError(String result) {

        }

        CouponDownloadResponseListener(Context context, CouponDownloadBanner model) {
            this.context = context;
            this.model = model;
        }
    };


    /**
     * Sends a GET request to the model's link URL with the euc-kr charset and cookies enabled,
     * adding no parameters of its own. Exceptions thrown while setting up or starting the request
     * are only logged, so a setup failure shows the user nothing.
     */
    final void downloadCoupon(final Context context, final CouponDownloadBanner model) {

        RequestUtil requestUtil;
        try {
            requestUtil = new RequestUtil();
            requestUtil.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true)
                    .getString2(model.getLinkUrl(), new CouponDownloadResponseListener(context, model));

        } catch (Exception e) {
            LogUtil.logException("CouponDownloadBannerRow", e);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int orientation, ViewGroup parent) {
        // Inflates without attaching to the parent, which is passed only so that the layout
        // parameters resolve.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_coupon_banner_row, parent, false);
        return new CouponBannerViewHolder(v);
    }

    /**
     * Created per bind with that cell's model, and checks login when the tap happens, not at bind
     * time, so a login completed elsewhere takes effect without rebinding.
     */
    class CouponBannerClickListener implements View.OnClickListener {

        final Context context;
        final CouponDownloadBanner model;

        /**
         * Login callback for the not-logged-in tap path; it retries the download only if login now
         * holds.
         */
        class BannerLoginCallback implements GlobalWebViewActivity.DetailRefreshListener{

            @Override
            public void onDetailRefresh() {
                if (ShockingDealsApplication.isLogin) {
                    CouponDownloadBannerRow.this.downloadCoupon(context, model);
                }
            }
        }

        CouponBannerClickListener(Context context, CouponDownloadBanner model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            try {
                if (ShockingDealsApplication.isLogin) {
                    CouponDownloadBannerRow.this.downloadCoupon(context, model);

                } else {
                    try {
                        String loginPrefix = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();

                        GlobalWebViewActivity webViewActivity = new GlobalWebViewActivity();
                        webViewActivity.setDetailRefreshListener(new BannerLoginCallback());
                        webViewActivity.openLoginForDetailRefresh(context, loginPrefix);
                    }catch (Exception ex) {
                        LogUtil.logException("CouponDownloadBannerRow", ex);
                    }
                }

            }catch (Exception e) {
                LogUtil.logException("CouponDownloadBannerRow", e);
            }
        }
    };

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int orientation) {
        // Any exception during binding, such as a failed holder cast or an unparseable color, is
        // logged by the catch below, and the remaining steps are skipped.
        try {

            final CouponBannerViewHolder viewHolder = (CouponBannerViewHolder) holder;

            if (model instanceof CouponDownloadBanner) {
                final CouponDownloadBanner bannerData = (CouponDownloadBanner)model;
                final Context context = holder.getItemView().getContext();

                if (holder instanceof CouponBannerViewHolder) {
                    viewHolder.firstTitle.setText(bannerData.getTitle1());
                    viewHolder.secondTitle.setText(bannerData.getTitle2());
                    // bgColor is optional; when it is null, the layout keeps the background it
                    // already has. Color.parseColor accepts forms such as "#RRGGBB" and throws on
                    // anything else, and that skips the click listener set below.
                    if (bannerData.getBgColor() != null)
                        viewHolder.bannerLayout.setBackgroundColor(Color.parseColor(bannerData.getBgColor()));

                    // A fresh listener on every bind, so a tap always uses the model currently
                    // shown in this holder.
                    viewHolder.bannerLayout.setOnClickListener(new CouponBannerClickListener(context, bannerData));
                }
            }
        } catch (Exception e) {
            LogUtil.logException("CouponDownloadBannerRow", e);
        }
    }


    /**
     * Looks up the banner container and both title views once per inflated view; updateView reads
     * these fields directly.
     */
    public static class CouponBannerViewHolder extends CellViewHolder {

        private View bannerLayout;
        private TextView firstTitle;
        private TextView secondTitle;

        public CouponBannerViewHolder(View rootView) {
            super(rootView);
            bannerLayout = rootView.findViewById(R.id.ll_layout);
            firstTitle = (TextView)rootView.findViewById(R.id.title1);
            secondTitle = (TextView)rootView.findViewById(R.id.title2);

            AccessibilityHelper.apply(bannerLayout);
        }
    }
}
