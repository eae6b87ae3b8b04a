/*
 * Builds a radio-button tab strip from a SubTabArea and keeps the checked tab in step with the
 * model. newView inflates one RadioButton per sub-tab, with ids starting at 100, tags each one
 * with its SubTabInfo and installs a click handler. The handler sets the tapped tab's subSegmentYn
 * to "Y" and every other tab's to "N", notifies the SubTabSelectListener and sends an analytics
 * event. updateView checks the first sub-tab whose isSegmentYn is true by calling selectSubTab.
 * currentHolder keeps the last created or bound holder, so checkTab and selectSubTab can act on it
 * from outside.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SubTabArea;
import com.renvadex.deals.v3.model.preload.TabArea;
import viewholder.CellViewHolder;

public class SubTabAreaRow extends CellRow{
    private final String CLASSNAME = "SubTabAreaRow";
    private SubTabViewHolder currentHolder;
    private SubTabSelectListener listener = null;
    public SubTabAreaRow(int viewListId) {
        super(viewListId);
    }

    /**
     * The argument is a button view id, not a position. The first tab has id 100, the second 101,
     * and so on.
     */
    public void checkTab(int index){
        if(currentHolder != null){
            currentHolder.tabGroup.check(index);
        }
    }

    /**
     * Finds the button whose tagged SubTabInfo has an id equal to subTabId and checks it. Any
     * exception during the search or the check is logged, not thrown.
     */
    public void selectSubTab(String subTabId){
        try{
            if(currentHolder != null){
                int radioId = -1;
                for(int i = 0; i< currentHolder.tabGroup.getChildCount(); i++){
                    View v  = currentHolder.tabGroup.getChildAt(i);
                    TabArea.SubTabInfo tag  = (TabArea.SubTabInfo) v.getTag();
                    if(tag != null){
                        if(tag.getSubTabId().equals(subTabId)){
                            radioId= v.getId();
                            break;
                        }
                    }
                }
                RadioButton current = (RadioButton) currentHolder.tabGroup.findViewById(radioId);
                current.setChecked(true);
            }
        }catch(Exception e){
            LogUtil.logException(CLASSNAME, e);
        }
    }
    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int type, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_sub_tab_row, parent, false);
        SubTabViewHolder holder = new SubTabViewHolder(v);
        // The holder is stored at creation time, so checkTab and selectSubTab work before the
        // first bind.
        currentHolder = holder;
        if (data instanceof SubTabArea) {
            SubTabArea area = (SubTabArea) data;
            RadioGroup rg = holder.tabGroup;
            if (rg.getChildCount() > 0) {
                rg.removeAllViews();
            }
            for(int i=0; i< area.getListSubTabInfo().size(); i++){
                final TabArea.SubTabInfo info = area.getListSubTabInfo().get(i);
                RadioButton tabBtn = (RadioButton) LayoutInflater.from(context).inflate(R.layout.layout_sub_tab_item, rg, false);
                // Ids are position plus 100, so the third tab gets 102. This id is also what the
                // listener receives as its index.
                tabBtn.setId(i+100);
                tabBtn.setTag(info);
                rg.addView(tabBtn);
                tabBtn.setText(info.getSubText());
                // The first tab starts checked; updateView can then move the check to the flagged
                // tab.
                if(i==0) {
                    rg.check(i+100);
                }
                tabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            TabArea.SubTabInfo subTabInfo = (TabArea.SubTabInfo) view.getTag();
                            if(subTabInfo != null){
                                // Clearing every flag and then setting the tapped one leaves
                                // exactly one sub-tab marked "Y".
                                for(int i=0; i< area.getListSubTabInfo().size(); i++){
                                    area.getListSubTabInfo().get(i).setSubSegmentYn("N");;
                                }
                                subTabInfo.setSubSegmentYn("Y");
                                // The index passed on is the button's view id (100 plus its
                                // position), not its position.
                                listener.onSubTabSelected(subTabInfo, view.getId());
                            }
                            if(subTabInfo != null) {
                                // The event is sent with -1 as its value and the tab's text as its
                                // label.
                                GoogleAnalyticsTracker.getInstance().sendEventWithValue("\uc11c\ube0c\ud0ed", subTabInfo.getSubText(), -1);
                            }
                        } catch ( Exception e) {
                            LogUtil.logException(CLASSNAME, e);
                        }
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void updateView(CellViewHolder viewH, BaseCellModel data, int position) {
        // Only the holder type is checked here. A model of the wrong type fails the cast inside
        // the try and is logged.
        if(viewH instanceof  SubTabViewHolder) {
            currentHolder = (SubTabViewHolder) viewH;
            try{
                SubTabArea area = (SubTabArea) data;
                for(int i=0; i< area.getListSubTabInfo().size(); i++){
                    TabArea.SubTabInfo info = area.getListSubTabInfo().get(i);
                    // The loop stops at the first flagged sub-tab, so any later flags are ignored.
                    if(info.isSegmentYn()) {
                        selectSubTab(info.getSubTabId());
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(CLASSNAME, e);
            }
        }
    }

    public interface SubTabSelectListener{
        public void onSubTabSelected(TabArea.SubTabInfo subTabInfo, int index);
    }

    public void setListener(SubTabSelectListener listener) {
        this.listener = listener;
    }

    public class SubTabViewHolder extends CellViewHolder{
        private RadioGroup tabGroup;
        public SubTabViewHolder(View view) {
            super(view);
            tabGroup = (RadioGroup) view.findViewById(R.id.rg_sub_tab_parent);
        }
    }
}
