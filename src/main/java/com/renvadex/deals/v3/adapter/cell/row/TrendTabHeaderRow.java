package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.TrendTabBar;

import viewholder.CellViewHolder;

/**
 * @file TrendTabHeaderRow
 * @brief 트렌드 툴바 붙어있는 리스트 존에서 첫 번째 줄
 */
public class TrendTabHeaderRow extends CellRow {
    public TrendTabHeaderRow (int id) {
        super(id);
    }

    /**
     * Holds the tab group and its four radio buttons, looked up once when the holder is built.
     */
    public class TrendTabHeaderHolder extends CellViewHolder {
        private RadioGroup tabGroup = null;
        private RadioButton allRadio = null;
        private RadioButton shoppingTalkRadio = null;
        private RadioButton styleRadio = null;
        private RadioButton videoRadio = null;

        public TrendTabHeaderHolder(View view) {
            super(view);

            tabGroup = (RadioGroup) getView().findViewById(R.id.rg_trend_tab);
            allRadio = (RadioButton) getView().findViewById(R.id.rbtn_trend_sort_all);
            shoppingTalkRadio = (RadioButton) getView().findViewById(R.id.rbtn_trend_sort_shoppingtalk);
            styleRadio = (RadioButton) getView().findViewById(R.id.rbtn_trend_sort_style);
            videoRadio = (RadioButton) getView().findViewById(R.id.rbtn_trend_sort_video);
        }
    }

    /**
     * @fn newView(Context baseContext, BaseCellModel model, int i, ViewGroup container)
     * @param baseContext 베이스 컨텍스트
     * @param model 셀 모델
     * @param container 컨테이너 뷰
     * @return 셀 뷰 홀더
     */
    @Override
    public CellViewHolder newView(Context baseContext, BaseCellModel model, int i, ViewGroup container){
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_trend_tab_header_item, container, false);
        return new TrendTabHeaderHolder(view);
    }

    /**
     * @fn updateView(CellViewHolder baseHolder, BaseCellModel model, int i)
     * @brief 탭 선택 리스너 설정
     * @param baseHolder 뷰 홀더
     * @param model 셀 모델
     * @return void
     */
    @Override
    public void updateView(CellViewHolder baseHolder, BaseCellModel model, int i) {

        if ( baseHolder instanceof TrendTabHeaderHolder ) {
            TrendTabHeaderHolder header = (TrendTabHeaderHolder) baseHolder;

            if ( model instanceof TrendTabBar ) {
                TrendTabBar trendTabBar = (TrendTabBar) model;
                // The listener comes from the model, so tab handling lives in TrendTabBar, and
                // each bind replaces the previous listener. If the model is not a TrendTabBar,
                // whatever listener was set before stays in place.
                header.tabGroup.setOnCheckedChangeListener(trendTabBar.getOnCheckedChangeListener());
            }
        }
    }
}
