/*
 * Builds the category menu footer as one tappable cell per service area taken from the
 * application's preload data. It hides the whole footer when that list is missing or empty. Each
 * cell stores its link URL as a view tag and uses this adapter as its click listener. onClick
 * later reads that tag back and starts an activity for the URI. The serviceAreas field is reused
 * between calls to createFooterViewHolder.
 */
package app.category2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.preload.ServiceArea;
import com.renvadex.deals.v3.util.BranchImageLoader;

import java.util.LinkedList;

public class FooterMenuAdapter extends CategoryMenuAdapter implements View.OnClickListener {
    /**
     * Holds a copy of the preload service area list from the most recent footer build.
     */
    private final LinkedList<ServiceArea> serviceAreas = new LinkedList<>();

    public CategoryMenuAdapter.ViewHolder createFooterViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_category_menu_footer, parent, false);

        FooterViewHolder footerViewHolder = new FooterViewHolder(view);

        if (ShockingDealsApplication.getInstance().getPreloadData().getDpServiceAreaList() != null) {
            // Clearing first stops a second footer build from adding the previous build's areas a
            // second time.
            if(!serviceAreas.isEmpty()) {
                serviceAreas.clear();
            }

            serviceAreas.addAll(ShockingDealsApplication.getInstance().getPreloadData().getDpServiceAreaList());
            for (ServiceArea serviceArea : serviceAreas) {
                // The cell is inflated against the container for its layout params but not
                // attached; addView below attaches it.
                LinearLayout serviceAreaItemCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_service_area_item, footerViewHolder.container, false);
                // onClick reads this tag to find where the cell should navigate.
                serviceAreaItemCell.setTag(serviceArea.getDispObjLnkUrl());

                ImageView imageView = (ImageView) serviceAreaItemCell.findViewById(R.id.iv_service_area_item_img);
                BranchImageLoader.getInstance().loadImage(
                        new BranchImageLoader.ImageRequest(context, serviceArea.getLnkBnnrImgUrl(), imageView)
                );

                TextView categoryName = (TextView) serviceAreaItemCell.findViewById(R.id.tv_service_area_item_txt);
                categoryName.setText(serviceArea.getDispObjNm());
                serviceAreaItemCell.setOnClickListener(this);

                footerViewHolder.container.addView(serviceAreaItemCell);
            }

            // A preload list that exists but is empty still hides the footer.
            if (!serviceAreas.isEmpty()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

        return footerViewHolder;
    }

    public class FooterViewHolder extends CategoryMenuAdapter.ViewHolder {
        LinearLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_category_bottom_menu_container);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // Clicks from views with any other id are ignored.
        if (v.getId() == R.id.service_area_item_root) {

            try {
                // A tag that is not a String throws here, and the catch below logs it.
                String lnkUrl = (String) v.getTag();

                if (lnkUrl != null) {
                    // The Intent carries only the parsed URI as its data. A failure to start the
                    // activity is caught and logged rather than crashing the menu.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(lnkUrl));
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                LogUtil.logException("CategoryFooterMenuRow", e);
            }
        }
    }
}
