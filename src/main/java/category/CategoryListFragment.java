/*
 * Shows the products of one category by embedding a SearchResultFragment in R.id.contents and
 * querying it with an empty search term plus the category's display number. CategoryFragment calls
 * setCategory before showing this fragment, and onCreateView reads categoryInfo, so setCategory
 * must run before the first view is created. The search bar widgets open SearchV3Activity, and the
 * close button passes the tap to the activity's back handling. The stored parent category number
 * is read back through getParentCategoryNo when CategoryFragment decides where a back press leads.
 */
package category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.search.SearchResultFragment;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.util.ViewUtils;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.LinkedList;

/**
 * 카테고리 상품 목록 화면
 */
public class CategoryListFragment extends BaseListViewTabFragment2{

    private CategoryInfo categoryInfo;

    /**
     * Set to "2" by the constructor and replaced by each setCategory call.
     */
    private String sourceType;
    /**
     * Holds whatever CategoryFragment passes as the parent: the main fragment's category number,
     * an empty string, or a search query.
     */
    private String parentCategoryNo;
    private String parentCategoryName;

    private String categoryNo;
    private String categoryName;

    private SearchResultFragment searchFragment;

    private final String logTag = "CategoryListFragment";

    public CategoryListFragment(){
        sourceType = "2";
    }

    @Override
    public void onClick(View v) {
        GaClickUtil.onClick(v);

        // Exceptions from any branch, including the inherited handler, are logged instead of
        // propagated.
        try {
            switch (v.getId()) {
                //검색어 입력, 닫기, 검색
                case R.id.iv_btn_search_close:
                    getActivity().onBackPressed();
                    break;
                // The input, clear and search buttons all open the separate search screen rather
                // than editing text here.
                case R.id.et_search_input:
                case R.id.iv_btn_search_word_delete:
                case R.id.iv_btn_search_word_find:

                        Intent intent = new Intent(getActivity(), SearchV3Activity.class);
                        startActivity(intent);
                    break;

                default:
                    super.onClick(v);
            }
        } catch (Exception ex) {
            LogUtil.logException(logTag, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logDebug(logTag, logTag+" > onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LogUtil.logDebug(logTag, logTag+" > onCreateView()");

        mRootView = inflater.inflate(R.layout.layout_category_list, container, false);

        mRootView.findViewById(R.id.iv_btn_search_close).setOnClickListener(this);
        mRootView.findViewById(R.id.et_search_input).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_btn_search_word_delete).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_btn_search_word_find).setOnClickListener(this);

        // The search child lives as long as the view; onDestroyView clears the reference, so a
        // recreated view builds and adds a fresh one.
        if(searchFragment == null){
            searchFragment = new SearchResultFragment();
        }
        if(!searchFragment.isAdded()){
            addFragment(searchFragment, R.id.contents, true, getChildFragmentManager());
        }

        // The cache and offset are reset before the first page is loaded for the stored category.
        searchFragment.clearCache();
        searchFragment.setCacheOffset(0);
        // categoryInfo must already be set; if it is null, this call throws.
        searchFragment.setQuery("", categoryInfo.getDispCtgrNo());
        searchFragment.loadFirstPage(true);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.logDebug(logTag, logTag+" > onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.logDebug(logTag, logTag+" > onDestroyView()");

        ViewUtils.unbindView(mRootView);
        mRootView = null;
        searchFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.logDebug(logTag, logTag+" > onResume()");

    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.logDebug(logTag, logTag+" > onStart()");

    }

    /**
     * Stores the category and parent, and reruns the search child's query only if that child
     * exists; before the view exists, onCreateView issues the query instead.
     */
    public void setCategory(CategoryInfo categoryInfo, String sourceType, String parentCategoryNo, String parentCategoryName) {
        try {
            // Fields are assigned before categoryInfo is dereferenced, so with a null categoryInfo
            // the four fields still change, then the exception is logged and categoryNo and
            // categoryName keep their old values.
            this.categoryInfo = categoryInfo;
            this.sourceType = sourceType;
            this.parentCategoryNo = parentCategoryNo;
            this.parentCategoryName = parentCategoryName;

            categoryNo = categoryInfo.getDispCtgrNo();
            categoryName = categoryInfo.getDispCtgrNm();

            if(searchFragment != null) {
                searchFragment.setQuery("", categoryInfo.getDispCtgrNo());
                searchFragment.loadFirstPage(true);
            }

        } catch (Exception ex){
            LogUtil.logException(logTag, ex);
        }
    }

    @Override
    protected String getViewLogName() {
        return "";
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> cellModels) {

    }

    @Override
    protected void hideContent() {

    }

    @Override
    protected void onFragmentShown() {

    }

    /**
     * Read by CategoryFragment.onBackPressed and compared with the main fragment's category
     * number.
     */
    public String getParentCategoryNo() {
        return parentCategoryNo;
    }


}
