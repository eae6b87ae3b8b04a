/*
 * Builds a three-column grid of category buttons for a footer cell from either a CategoryNavigator
 * or a SelectCategoryData model. buildCategoryGrid counts the categories and pads the count to a
 * multiple of three with blank cells. It gives each cell a fixed height and a share of the screen
 * width, and createCategoryView makes the clickable text for each real category. newView inflates
 * the footer layout and appends the grid, and updateView rebuilds the grid only when a different
 * model instance arrives. One static color list is built once and shared by every row.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CategoryNavigator;
import com.renvadex.deals.v3.model.cell.SelectCategoryData;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.util.GaClickUtil;

import viewholder.CellViewHolder;
import app.web.ScreenSize;

import java.util.ArrayList;
import java.util.LinkedList;

public class FooterCategoryRow extends CellRow {

    /**
     * Last model built into a grid; updateView compares it by reference.
     */
    private BaseCellModel model;
    /**
     * Created lazily by the first buildCategoryGrid call and reused by every later call on any
     * instance.
     */
    private static ColorStateList textColors;

    public class FooterCategoryHolder extends CellViewHolder {
        public FooterCategoryHolder(View v) {
            super(v);
        }
    }

    public FooterCategoryRow(int viewType) {
        super(viewType);
    }

    private static TextView createCategoryView(Context context, final CategoryInfo categoryInfo, ColorStateList textColors, int index ) {
        TextView categoryView = new TextView(context);
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setText(categoryInfo.getDispCtgrNm());
        categoryView.setTextColor(textColors);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        categoryView.setBackgroundResource(R.drawable.selector_category_menu_item);
        categoryView.setLines(1);
        categoryView.setEllipsize(TextUtils.TruncateAt.END);


        // The click listener reads the CategoryInfo back from this tag.
        categoryView.setTag(categoryInfo);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof  TextView) {
                    CategoryInfo ci = (CategoryInfo) view.getTag ();

                    // On click: move to the category, log the footer depth path, send the
                    // category's click code, then report the view to GaClickUtil.
                    CategoryMoveController.getInstance ().moveCategory(ci);
                    WebLogController.logDepthPath (view.getContext (),
                            "mainArea", "recommend", "footer_category");
                    ci.sendClickCode();
                    GaClickUtil.onClick(view);
                }
            }
        });
        return categoryView;
    }

    /**
     * Any model type other than the two handled gives a count of zero and an empty grid.
     */
    public static View buildCategoryGrid(Context context, BaseCellModel model)
    {
        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setAlignmentMode (GridLayout.ALIGN_BOUNDS);
        gridLayout.setColumnCount (3);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        gridLayout.setLayoutParams (new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int grid_margin = 1;
        grid_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, grid_margin, context.getResources().getDisplayMetrics ());
        int heightDp= 40;

        heightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics ());

        if (textColors == null) {
            // The first matching state wins, so selected or pressed text is white and any other
            // state uses 0x5d5d5d, which is split into its red, green and blue bytes below.
            int states[][] = { { android.R.attr.state_selected }, { android.R.attr.state_pressed }, { -android.R.attr.state_pressed } };
            int defaultColor = (int) Long.parseLong("5d5d5d", 16);
            int colors[] = new int[] { Color.rgb( 255, 255, 255 ), Color.rgb( 255, 255, 255 ),  Color.rgb( (defaultColor >> 16) & 0xff, (defaultColor >> 8) & 0xff, defaultColor & 0xff ) };
            textColors =  new ColorStateList( states, colors );

        }

        int ctgrCnt = 0;
        boolean isCtgrNavigator = model instanceof CategoryNavigator;

        if ( isCtgrNavigator ) {
            ctgrCnt = ((CategoryNavigator) model).getCtgrNavigatorList().size();
        } else if ( model instanceof SelectCategoryData ) {
            ctgrCnt = ((SelectCategoryData) model).getSelectCtgrList().size();
        }

        // Pads to whole rows: 7 categories leave remainder 1, so 2 blank cells are added for 9
        // cells in 3 rows.
        int reminder = ctgrCnt % 3;
        if ( 0 != reminder ) {
            ctgrCnt += (3 - reminder);
        }

        int padding = 10;
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics ());
        // Screen width minus 10 dp padding on each side and a 1 dp margin per column, split three
        // ways. At density 2 and a 1080 px width: (1080 − 40 − 6) / 3 = 344 px.
        int imgWidth = (ScreenSize.getInstance().getWidth() - (padding * 2) - (grid_margin * 3)) / 3;

        for ( int i = 0; i < ctgrCnt; ++i ) {
            CategoryInfo ctgrInfo = null;

            if ( isCtgrNavigator ) {
                LinkedList<CategoryNavigator.CategoryNavigatorArea> ctgrNavigatorAreas = ((CategoryNavigator) model).getCtgrNavigatorList();

                // Padding indices past the real list leave ctgrInfo null.
                if ( ctgrNavigatorAreas.size () > i ) {
                    ctgrInfo = ctgrNavigatorAreas.get(i).getCtgrNavigator();
                }
            } else if ( model instanceof SelectCategoryData ) {
                ArrayList<SelectCategoryData.SelectCategory> selectCategories = ((SelectCategoryData) model).getSelectCtgrList();

                if ( selectCategories.size () > i ) {
                    ctgrInfo = selectCategories.get(i).getCategoryInfo();
                }
            }

            View categoryView;

            if ( null != ctgrInfo ) {
                categoryView = createCategoryView(context, ctgrInfo, textColors, i);
            } else {
                // Blank padding cell: same background, but no text, tag or listener.
                categoryView = new TextView(context);
                categoryView.setBackgroundResource(R.drawable.selector_category_menu_item);
            }

            GridLayout.LayoutParams params = new GridLayout.LayoutParams ();
            params.height = (int) heightDp;
            params.width = (int) imgWidth;
            // Cell i goes to column i % 3 and row i / 3, so i = 4 lands in row 1, column 1. Weight
            // 1 lets columns and rows share spare space.
            int mod = i % 3;
            int row = i / 3;
            params.columnSpec = GridLayout.spec (mod, 1f);
            params.rowSpec = GridLayout.spec (row, 1f);
            params.setGravity (Gravity.FILL);
            // The 1 dp left and top margins put a gap before each cell.
            params.leftMargin = grid_margin;
            params.topMargin = grid_margin;
            gridLayout.addView (categoryView, params);
        }

        return gridLayout;
    }


    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int viewType, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root's layout attributes, so MATCH_PARENT by
        // WRAP_CONTENT params are set explicitly next.
        ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.layout_footer_category_v2, null, Boolean.FALSE);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View gridLayout = buildCategoryGrid(context, model);

        parentView.addView (gridLayout);

        FooterCategoryHolder vh = new FooterCategoryHolder(parentView);
        this.model = model;
        return vh;
    }




    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel model, int position) {
        // Same model instance: the existing grid is kept.
        if ( this.model != model ) {

            ViewGroup cellView = (ViewGroup) viewHolder.getView();
            Context context = cellView.getContext();
            View gridLayout = buildCategoryGrid(context, model);

            // Clears every child of the cell root, not only the previous grid, before the new grid
            // is added.
            cellView.removeAllViews();
            cellView.addView (gridLayout);

            this.model = model;
        }
    }
}
