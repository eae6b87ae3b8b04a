/*
 * Confirmation popup shown after a like. setData or setLiked stores the like state and an optional
 * target URL, and refresh applies them: it picks the heart image and, when a URL exists, relabels
 * the confirm button. refresh runs in show() and again in onStart, so values set before showing
 * reach the screen. Confirm opens the URL if there is one and the main screen's wish list
 * otherwise, and dismisses in both cases.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.WishListViewTabFragment;

public class LikeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Defaults to false, so a dialog shown without setData displays the completed-like frame.
     */
    private boolean liked = false;
    /**
     * With null, confirm goes to the wish list and the button keeps its layout text. With a value,
     * confirm opens this URL and the button label is swapped.
     */
    private String targetUrl = null;

    public LikeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    /**
     *  확인 버튼 클릭 시 처리 (찜보기 or 브라우저 보기)
     */
    private void confirm() {
        if(targetUrl != null) {
            openWebPage();
        } else {
            openMainActivity();
        }
        dismiss();
    }

    /**
     * 좋아요 아이콘 설정
     */
    private void updateLikeIcon() {
        Context context = getContext();
        ImageView imageView = (ImageView) findViewById(R.id.tv_like_title);
        if(liked) {
            imageView.setImageResource(R.drawable.detail_like_frame_repeated);
        } else {
            imageView.setImageResource(R.drawable.detail_like_frame_complete);
        }
    }

    /**
     * dialog 화면 정보 업데이트
     */
    private void refresh() {
        updateButtonText();

        // Exceptions from the icon lookup and the listener wiring are logged rather than thrown,
        // so show() still goes ahead.
        try {
            updateLikeIcon();

            findViewById(R.id.tv_already).setOnClickListener(this);

        } catch (Exception e) {
            LogUtil.logException("LikeDialog", e);
        }
    }

    /**
     * 이동할 URL이 있으면 확인 버튼 텍스트 업데이트
     */
    private void updateButtonText() {
        if(targetUrl != null) {
            TextView view = (TextView) findViewById(R.id.tv_already);
            if(view != null) {
                Context context = getContext();
                if(context != null) {
                    Resources resources = context.getResources();
                    if(resources != null) {
                        view.setText(resources.getString(R.string.dialog_title_btn_plan_move));
                    }
                }
            }
        }

    }

    /**
     * 찜보기 열기
     */
    private void openMainActivity() {
        Intent intent = new Intent(getContext(), MainV3Activity.class);
        // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainV3Activity and
        // delivers this intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(WishListViewTabFragment.class.getName(), 0);
        getContext().startActivity(intent);
    }

    /**
     * 추가로 데이터 설정
     */
    public void setData(boolean liked, String targetUrl) {
        this.liked = liked;
        this.targetUrl = targetUrl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_already:
                confirm();
                break;
            case R.id.tv_close:
                closeDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside are ignored; the close and confirm buttons, or the back key, close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dailog_like_layout);
        // Only the close button is wired here; the confirm button gets its listener in refresh.
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void show() {
        // Refreshing before super.show() applies the latest data when the dialog is shown again;
        // onStart refreshes again once the layout is set.
        refresh();
        super.show();
    }

    // 다이얼로그창 닫기
    private void closeDialog() {
        dismiss();
    }

    /**
     * 웹 페이지로 이동
     */
    private void openWebPage() {
        GlobalWebViewActivity.openWebView(getContext(), targetUrl, 2, null, null);
    }

    /**
     * Stores the state only; it reaches the screen at the next refresh, which means the next show
     * or start.
     */
    public void setLiked(boolean liked) {
        this.liked=liked;
    }
}
