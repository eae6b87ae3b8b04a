/*
 * Shows a title bar with back, cart and search buttons. The title and divider can be set before or
 * after the view exists. setTitle stores the text and applies it at once if the view is there, and
 * onActivityCreated applies the stored text to a new view. setDividerVisible takes effect at the
 * next onResume. Back goes to a listener set by the host, search opens the search activity, and
 * cart switches the shared fragment controller to its webview category.
 */
package com.renvadex.deals.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.util.GaClickUtil;

import listener.BackButtonListener;

/*
    상단 Title 영역
 */

public class TopTitleFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Kept so that a title set before onCreateView still reaches the view in onActivityCreated.
     */
    private String titleString;
    private TextView titleTextView;
    private View vLine;
    private boolean showLine = true;
    private BackButtonListener backButtonListener;


    private void requestSearch(){
        Intent intent = new Intent(getActivity(), SearchV3Activity.class);
        startActivity(intent);
    }

    /**
     * Does nothing while no listener has been set.
     */
    private void backButtonPressed(){
        if(backButtonListener != null)
            backButtonListener.onClickBackButton();
    }

    /**
     * 타이틀 텍스트 설정
     */
    public void setTitle(String title){
        titleString = title;
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.top_title_type_fragment_layout , container, false);

        mRootView.findViewById(R.id.iv_btn_top_type_title_basket).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_btn_top_type_title_search).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_top_type_title_back).setOnClickListener(this);

        titleTextView = (TextView) mRootView.findViewById(R.id.tv_header_title);
        vLine = mRootView.findViewById(R.id.v_line);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTextView.setText(titleString);
    }

    @Override
    public void onClick(View v) {
        GaClickUtil.onClick(v);

        switch (v.getId()){
            case R.id.btn_top_type_title_back :
                       backButtonPressed();
                       break;
            case R.id.iv_btn_top_type_title_basket:
                // The cart is shown through the shared fragment controller's webview category
                // rather than a new activity.
                FragmentController.getInstance().updateCategory("webview" , true);
                WebLogController.logCategoryMenu(mActivity , "cart" , "cartDetail");
                break;
            case R.id.iv_btn_top_type_title_search:
               requestSearch();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if(showLine){
            vLine.setVisibility(View.VISIBLE);
        }else{
            vLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The badge TextView is bound with getViewLifecycleOwner, so the observation follows this
        // view rather than the fragment.
        CartInfo.getInstance().observeItemCount(getViewLifecycleOwner(), (TextView)mRootView.findViewById(R.id.tv_count_main_top_basket));
    }

    /**
     * Only onResume reads this value, so a change shows at the next resume.
     */
    public void setDividerVisible(boolean isViewDivider) {
        showLine = isViewDivider;
    }

    public void setBackListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }
}
