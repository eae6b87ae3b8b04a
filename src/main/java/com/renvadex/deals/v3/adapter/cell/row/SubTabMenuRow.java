/*
 * Renders a horizontal strip of sub-tab menu items inside one cell. SubTabMenuViewHolder owns a
 * SubTabMenuAdapter and a horizontal layout. On each updateView the adapter receives a
 * back-reference to that holder, the cell model and the SubTabMenuData menu list, and is then
 * redrawn. Each item shows its title and is marked selected when its selectYn flag is Y. On click,
 * an item reports a CellAdapter.CellClickEvent carrying the menu's link URL through the outer
 * holder's clickListener.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CellAdapter;
import viewholder.CellViewHolder;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SubTabMenuData;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.toucheffect.TouchEffectTextView;

import java.util.ArrayList;

public class SubTabMenuRow extends CellRow {
    private static final String TAG = "SubTabMenuRow" ;

    public SubTabMenuRow(int viewType) {
        super(viewType);
    }

    /**
     * Holder for one menu item; private to the row and created only by SubTabMenuAdapter.
     */
    private class SubTabMenuItemViewHolder extends CellViewHolder  {

        public LinearLayout itemLayout;
        public TouchEffectTextView titleView;

        public SubTabMenuItemViewHolder(View defaultView) {

            super(defaultView);
            this.itemLayout = (LinearLayout)defaultView.findViewById(R.id.sub_tab_menu_item);
            this.titleView = (TouchEffectTextView)defaultView.findViewById(R.id.sub_tab_menu_item_title);
        }
    }

    public class SubTabMenuViewHolder extends CellViewHolder  {

        public RecyclerView listView;
        public LinearLayoutManager layoutManager;
        public SubTabMenuAdapter adapter;

        public SubTabMenuViewHolder(View defaultView) {
            super(defaultView);
            this.listView = (RecyclerView) defaultView.findViewById(R.id.listview);

            this.adapter = new SubTabMenuAdapter();

            this.layoutManager = new LinearLayoutManager(defaultView.getContext(), LinearLayoutManager.HORIZONTAL, false);

            this.listView.setLayoutManager(this.layoutManager);
            this.listView.setAdapter(adapter);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View defaultView = inflater.inflate(R.layout.layout_sub_tab_menu_row, parent, false);

        return new SubTabMenuViewHolder(defaultView);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel data, int position) {
        // The whole bind is wrapped, so a wrong model type, which fails at the cast below, is
        // logged instead of thrown.
        try {

            if (viewHolder instanceof SubTabMenuViewHolder == false) {
                return;
            }

            SubTabMenuViewHolder holder = (SubTabMenuViewHolder) viewHolder;
            SubTabMenuData menuData = (SubTabMenuData)data;

            // The adapter needs the outer holder for its clickListener and the model for the click
            // event; item listeners read these fields at click time, so they see the latest bind.
            holder.adapter.holder = holder;
            holder.adapter.model = data;
            // setMenus ignores a null list, leaving the previously shown menus in place.
            holder.adapter.setMenus(holder.getItemView().getContext(), menuData.tabSubMenuList);
            holder.adapter.notifyDataSetChanged();

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private class SubTabMenuAdapter extends RecyclerView.Adapter<SubTabMenuItemViewHolder> {
        /**
         * Starts empty rather than null so getItemCount works before the first setMenus.
         */
        private ArrayList<SubTabMenuData.SubTabMenu> menus = new ArrayList<>();
        public SubTabMenuViewHolder holder;
        public BaseCellModel model;

        @Override
        public SubTabMenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sub_tab_menu_item, parent, false);
            return new SubTabMenuItemViewHolder(defaultView);
        }

        @Override
        public void onBindViewHolder(SubTabMenuItemViewHolder holder, final int position) {

            try {

                SubTabMenuData.SubTabMenu menu = menus.get(position);

                holder.titleView.setText(menu.titleText);

                // selectYn is trimmed and compared case-insensitively, so " y " counts as selected
                // and any other value such as N does not; both branches set the state because the
                // item view may be recycled.
                if ("Y".equalsIgnoreCase(StringUtil.trimOrEmpty(menu.selectYn))) {
                    //선택한 경우
                    holder.itemLayout.setSelected(true);
                } else {
                    holder.itemLayout.setSelected(false);
                }

                // The menu rides on the tag, so the listener uses the item bound most recently to
                // this view, not the one from its first bind.
                holder.itemLayout.setTag(menu);

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        GaClickUtil.onClick(view);
                        try {
                            SubTabMenuData.SubTabMenu menu = (SubTabMenuData.SubTabMenu) view.getTag();
                            // Clicks are dropped when the outer holder has no clickListener;
                            // otherwise the event carries this cell's model and the row's view
                            // type, with the menu's link as its URL.
                            if (SubTabMenuAdapter.this.holder.clickListener != null && menu != null) {
                                CellAdapter.CellClickEvent event = new CellAdapter.CellClickEvent(SubTabMenuAdapter.this.model, SubTabMenuRow.this.getViewType());
                                event.url = menu.dispObjLnkUrl;
                                SubTabMenuAdapter.this.holder.clickListener.onCellClick(event, -1, -1);
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                });

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        public void setMenus(Context context, ArrayList<SubTabMenuData.SubTabMenu> menus) {
            if (menus == null) {
                return;
            }

            // Keeps the caller's list itself, not a copy, so later changes to that list show up on
            // the next redraw.
            this.menus = menus;
        }

        @Override
        public int getItemCount() {
            return menus != null ? menus.size() : 0;
        }
    }
}
