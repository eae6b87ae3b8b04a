/*
 * Creates and binds the category menu's item cells. createItemViewHolder inflates a cell and
 * caches its icon, name and root views. bindCategory then loads the category banner image and sets
 * the name, and it makes the whole cell clickable. A click notifies the holder's listener and then
 * sends access-log, web-log and Analytics events for that category.
 */
package app.category2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import category.CategoryMenuFragment;
import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.util.BranchImageLoader;
import deals.accesslog.AccessLogManager;

public class ItemMenuAdapter extends CategoryMenuAdapter {

    public ItemViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_category_menu_item, parent, false);

        ItemViewHolder categoryViewHolder = new ItemViewHolder(view);

        return categoryViewHolder;
    }

    public void bindCategory(ViewHolder viewHolder, final CategoryInfo category, final int position) {
        // A null holder is ignored. So is a holder of any other subclass, through the instanceof
        // check below.
        if (viewHolder == null) return;

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            BranchImageLoader.ImageRequest request= new BranchImageLoader.ImageRequest(itemViewHolder.icon.getContext(), category.getLnkBnnrImgUrl(), itemViewHolder.icon);
            BranchImageLoader.getInstance().loadImage(request);
            itemViewHolder.nameText.setText(category.getDispCtgrNm());
            itemViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The listener is read at click time, not at bind time, so setListener can
                        // be called before or after binding. While it is null, a click does
                        // nothing and sends no logs.
                        if (itemViewHolder.listener != null) {
                            itemViewHolder.listener.onCategoryClick(category);
                            AccessLogManager.getInstance().logClickEvent(v.getContext(), "category_tab", "category", category.getDispCtgrNo());
                            // 로그 발송
                            WebLogController.logCategoryMenu(v.getContext(), "category", category.getDispCtgrNo());
                            // The adapter position is sent as the event value, so a cell at
                            // position 3 reports 3.
                            GoogleAnalyticsTracker.getInstance().sendEventWithValue("카테고리 메뉴", category.getDispCtgrNm(), position);
                        }
                    } catch (Exception e) {
                        // A failure in the listener or in any logger is logged, and the click ends
                        // there.
                        LogUtil.logException("CategoryMenuRow", e);
                    }

                }

            });
        }
    }


    public class ItemViewHolder extends CategoryMenuAdapter.ViewHolder {
        CategoryMenuFragment.OnCategoryClickListener listener ;
        ImageView icon;
        TextView nameText;
        View root;
        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            // The root is the whole inflated cell, so a tap anywhere on it triggers the click
            // handler.
            root = itemView;
        }

        public void setListener(CategoryMenuFragment.OnCategoryClickListener listener) {
            this.listener = listener;
        }

    }

}
