/*
 * Hosts a category screen that swaps three child fragments (menu, main and list) inside
 * R.id.rl_root_category and tracks the visible one in currentFragment. The menu reports taps
 * through onCategoryClick, which opens the main fragment, and showCategoryList and
 * showCategoryListForQuery open the list. onBackPressed walks back from the list to the main
 * fragment or the menu, and from the main fragment to the menu. The constructor registers this
 * fragment as navigator with the CategoryMoveController singleton. The children exist only after
 * onCreateView, so the navigation methods must not run before it.
 */
package category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.fragment.BaseFocusFragment;
import com.renvadex.deals.v3.model.common.CategoryInfo;

import listener.BackButtonListener;

public class CategoryFragment extends BaseFocusFragment implements CategoryMenuFragment.OnCategoryClickListener, BackButtonListener {

    private CategoryMenuFragment categoryMenuFragment;
    private CategoryMainFragment categoryMainFragment;
    private CategoryListFragment categoryListFragment;
    /**
     * Every navigation method sets this beside its moveFragment call, and onBackPressed,
     * onHiddenChanged and release branch on it.
     */
    private BaseFragment currentFragment;

    public CategoryFragment(){
        super();
        CategoryMoveController.getInstance().setNavigator(this);
    }

    @Override
    public void onDefocusFragment() {
    }

    @Override
    public void onClickBackButton() {

    }

    @Override
    public void onFocusBottomFragment() {
    }

    @Override
    public void onCategoryClick(CategoryInfo item) {
        currentFragment = categoryMainFragment;
        categoryMainFragment.setCategoryInfo(item);

        moveFragment(categoryMainFragment, R.id.rl_root_category, getChildFragmentManager());
    }

    /**
     * The main fragment's number and name are passed as the parent only when the list is opened
     * from the main fragment; from any other screen they stay empty strings, and onBackPressed
     * later compares that value with the main fragment's number.
     */
    public void showCategoryList(CategoryInfo item){
        String parentCategoryNo = "";
        String parentCategoryName = "";
        if(categoryMainFragment == currentFragment){
            parentCategoryNo = categoryMainFragment.getCategoryNo();
            parentCategoryName = categoryMainFragment.getCategoryName();
        }
        currentFragment = categoryListFragment;
        categoryListFragment.setCategory(item, "2", parentCategoryNo, parentCategoryName);

        moveFragment(categoryListFragment, R.id.rl_root_category, getChildFragmentManager());
    }

    public void showCategoryListForQuery(CategoryInfo item, String query){
        currentFragment = categoryListFragment;
        // The query goes into the argument the list stores as its parent category number, and the
        // name is null, so onBackPressed compares the query with the main fragment's number.
        categoryListFragment.setCategory(item, "2", query, null);

        moveFragment(categoryListFragment, R.id.rl_root_category, getChildFragmentManager());
    }


    @Override
    public int onBackPressed() {

        // Returns 1 when a child switch handled the press and 0 otherwise; the menu branch and the
        // list branch without a menu fragment leave 0 so the caller handles it.
        int result = 0;
        if(currentFragment instanceof CategoryMainFragment){
            moveFragment(categoryMenuFragment, R.id.rl_root_category, getChildFragmentManager());
            currentFragment = categoryMenuFragment;
            sendGoogleAnalyticsViewLog(getResources().getString(R.string.ga_screen_category_menu));

            result = 1;
        } else if(currentFragment instanceof CategoryMenuFragment){

        } else if(currentFragment instanceof CategoryListFragment){
            // All three children are created together in onCreateView, so this check also covers
            // the main and list fragments used below.
            if(categoryMenuFragment != null){
                String categoryNo = categoryMainFragment.getCategoryNo();
                String parentCategoryNo = categoryListFragment.getParentCategoryNo();
                if(categoryNo != null && parentCategoryNo != null){
                    // Example: the main fragment shows category A and the list was opened from it
                    // with parent A, so back returns to main and reloads it; another or a null
                    // parent goes to the menu.
                    if(categoryNo.equals(parentCategoryNo)){
                        currentFragment = categoryMainFragment;

                        moveFragment(categoryMainFragment, R.id.rl_root_category, getChildFragmentManager());

                        categoryMainFragment.loadData();
                    } else {
                        moveFragment(categoryMenuFragment, R.id.rl_root_category, getChildFragmentManager());
                        currentFragment = categoryMenuFragment;
                    }
                } else {
                    moveFragment(categoryMenuFragment, R.id.rl_root_category, getChildFragmentManager());
                    currentFragment = categoryMenuFragment;
                }

                result = 1;
            }
        }

        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With no container, no view or children are made, and release then returns early.
        if(container == null){
            return null;
        }

        LogUtil.logInfo("CategoryFragment", "onCreateView ");

        mRootView = inflater.inflate(R.layout.layout_category, null, false);

        categoryMenuFragment = new CategoryMenuFragment();
        categoryMenuFragment.setCategoryClickListener(this);
        categoryMainFragment = new CategoryMainFragment();
        categoryListFragment = new CategoryListFragment();

        addFragment(categoryMenuFragment, R.id.rl_root_category, true, getChildFragmentManager(), true);

        currentFragment = categoryMenuFragment;

        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            // Only the menu screen is logged here; the main fragment logs its own screen in
            // onResume.
            if(currentFragment.equals(categoryMenuFragment)){
                sendGoogleAnalyticsViewLog(getResources().getString(R.string.ga_screen_category_menu));
            }
        }

    }

    @Override
    public void release() {

        if(categoryMenuFragment == null){
            return;
        }

        // Puts the menu back in the container unless it is already there.
        if(!(currentFragment instanceof CategoryMenuFragment)){
            moveFragment(categoryMenuFragment, R.id.rl_root_category, getChildFragmentManager());
            currentFragment = categoryMenuFragment;
        }

    }
}
