/*
 * Feeds a RecyclerView a category menu made of one header row, one row per CategoryArea, a footer
 * row and, when a banner is set, a final banner row. getItemViewType works out each row's kind
 * from its position and the item count. onCreateViewHolder builds a matching holder, and
 * onBindViewHolder shifts the position past the header to index the category list. The three
 * setters only store their values, so the caller must set them before binding and refresh the list
 * after any change.
 */
package app.category;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.category2.HeaderMenuAdapter;
import app.category2.ItemMenuAdapter;
import app.category2.FooterMenuAdapter;
import category.CategoryMenuFragment;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.banner.BaseBanner;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.preload.CategoryArea;
import viewholder.CellViewHolder;

import java.util.LinkedList;

/**
 * 카테고리 목록용 어댑터
 *
 */
public class CategoryMenuAdapter extends RecyclerView.Adapter<CellViewHolder> {

    /**
     * Held by reference, not copied, so later changes to the caller's list show up here.
     */
    private LinkedList<CategoryArea> categoryAreas = new LinkedList<>();
    private BaseBanner banner;
    private CategoryMenuFragment.OnCategoryClickListener itemListener;

    private static final int TYPE_HEADER_MENU = 0;
    private static final int TYPE_ITEM_MENU = 1;
    private static final int TYPE_FOOTER_MENU = 2;
    private static final int TYPE_BANNER_MENU = 3;

    public CategoryMenuAdapter() {
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellViewHolder vh = null;
        switch (viewType) {
            case TYPE_HEADER_MENU: {
                vh = new HeaderMenuAdapter().createHeaderViewHolder(parent.getContext(), parent);
                break;
            }
            case TYPE_ITEM_MENU: {
                vh = new ItemMenuAdapter().createItemViewHolder(parent.getContext(), parent);
                break;
            }
            case TYPE_FOOTER_MENU: {
                vh = new FooterMenuAdapter().createFooterViewHolder(parent.getContext(), parent);
                break;
            }
            case TYPE_BANNER_MENU: {
                // This case is reached only when getItemViewType reported a banner row, which
                // requires banner to be non-null.
                vh = banner.newView(parent.getContext(), banner.getViewType());
                // Clears the left, top and right padding and keeps the bottom padding.
                vh.getView().setPadding(0, 0, 0, vh.getView().getPaddingBottom());
                break;
            }
        }
        return vh;
    }
    @Override
    public int getItemViewType(int position) {
        int ret = TYPE_ITEM_MENU;
        // With a banner, the footer is second to last and bannerPosition 1 marks the final slot;
        // without one, the footer is last. Example: 4 areas and a banner give 7 rows: 0 header, 1
        // to 4 items, 5 footer, 6 banner. Without the banner there are 6 rows and the footer is
        // row 5.
        int footerPosition2 = banner != null ? 2 : 1; 
        int bannerPosition = banner != null ? 1 : -1;
        // Position 0, and any negative value, is treated as the header.
        if (position <= 0 ) {   //  헤드 포지션 
            ret = TYPE_HEADER_MENU;        
        } else if (position == getItemCount() - footerPosition2) {  // 풋터 포지션 
            ret = TYPE_FOOTER_MENU;
        } else if (position == getItemCount() - bannerPosition && bannerPosition != -1) {   // 배너 포지션 
            ret = TYPE_BANNER_MENU;
        }
        return ret;
    }
    public boolean isBannerPosition(int position) {
        return getItemViewType(position) == TYPE_BANNER_MENU; 
    }
    public boolean isFooterPosition(int position) {
        return getItemViewType(position) == TYPE_FOOTER_MENU; 
    }
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == TYPE_HEADER_MENU; 
    }
    
    @Override
    public int getItemCount() {
        // Two fixed rows, header and footer, plus one more when a banner is set.
        return categoryAreas.size() + (banner != null ? 3 : 2);
    }

    @Override
    public void onBindViewHolder(CellViewHolder  holder, int position) {
        if (position > 0) { // 첫 position은 헤더이므로 1을 빼서 목록 인덱스로 맞춘다.
            position -= 1;
            LogUtil.logInfo("CategoryMenuAdater", "onBindViewHolder " + holder.getViewType());
            // After the shift, row 3 binds categoryAreas.get(2). The switch uses the holder's own
            // type instead of recomputing it from the position.
            switch (holder.getViewType()) {
                case TYPE_HEADER_MENU: 
                    break;
                case TYPE_ITEM_MENU: 
                    // Skips any index past the category list, such as one taken from the footer or
                    // banner slot.
                    if (position < categoryAreas.size()) {
                        CategoryInfo categoryArea = categoryAreas.get(position).getCategoryArea();
                        // Item holders receive the click listener on every bind, so a listener set
                        // later reaches rows as they rebind.
                        if (holder instanceof ItemMenuAdapter.ItemViewHolder) {
                            ((ItemMenuAdapter.ItemViewHolder) holder).setListener(itemListener);
                        }
                        categoryAreas.get(position).getCategoryMenuRow().bindCategory((app.category2.CategoryMenuAdapter.ViewHolder) holder, categoryArea, position);
                    }
                    break;
                case TYPE_FOOTER_MENU: {
                    break;
                }
                case TYPE_BANNER_MENU: {
                    // The banner receives the position already reduced by one.
                    banner.updateView(holder, position);
                    break;
                }
            }
        }
    }

    /**
     * 이름, 이미지 url 등의 카테고리정보를 저장.
     *
     * @param categoryAreas the category areas
     */
    public void setCategoryAreas(LinkedList<CategoryArea> categoryAreas) {
        this.categoryAreas = categoryAreas;
    }
    
    public void setBanner(BaseBanner banner) {
        this.banner = banner;
    }
    public void setItemListener(CategoryMenuFragment.OnCategoryClickListener listener) {
        this.itemListener = listener; 
    }
}
