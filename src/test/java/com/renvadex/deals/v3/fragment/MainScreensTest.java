package com.renvadex.deals.v3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.activity.BannerDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** The main shell, home tabs, category, benefit and banner detail screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private MainV3Activity activity;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        ShopServer.reset();
    }

    private void startToMainTabs() throws Exception {
        activity = AppStart.launch();
        AppStart.untilMainTabs(activity);
    }

    @Test
    public void bottomTabsSwitchTheBodyAndTwoBacksOnHomeExit() throws Exception {
        startToMainTabs();

        activity.findViewById(R.id.tv_benefit).performClick();
        AppStart.waitFor(activity, () -> shown(BenefitFragment.class));
        WebView benefit = activity.findViewById(R.id.wb_benefit_body);
        assertTrue(shadowOf(benefit).getLastLoadedUrl().startsWith(HURLManager.BENEFIT_PAGE_URL));
        assertTrue(activity.findViewById(R.id.tv_benefit).isSelected());

        activity.findViewById(R.id.tv_home).performClick();
        AppStart.waitFor(activity, () -> shown(HomeFragment.class));
        assertTrue(activity.findViewById(R.id.tv_home).isSelected());

        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedTabShowsItsListAndSwipingPastTheLastTabComesBackToTheFirst() throws Exception {
        startToMainTabs();
        ViewPager pager = activity.findViewById(R.id.ivp_pager);
        int tabs = AppStart.tabNames(activity).size();

        tapText(activity.findViewById(R.id.pager_tab_strip), "베스트");
        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_best)).size() > 1);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(tabs, false);
        AppStart.idle();
        activity.findViewById(R.id.tv_benefit).performClick();
        activity.findViewById(R.id.tv_home).performClick();
        AppStart.waitFor(activity, () -> shown(HomeFragment.class));
        assertEquals("추천", AppStart.tabNames(activity).get(0));
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab_strip)).getChildAt(0)).getChildAt(0)).isSelected());
    }

    @Test
    public void aCategoryFromTheMenuOpensItsMainList() throws Exception {
        startToMainTabs();

        activity.findViewById(R.id.tv_category).performClick();
        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_menu)).contains("패션"));
        tapText(activity.findViewById(R.id.rcv_menu), "패션");

        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_category)).contains("가벼운 러닝 운동화"));
    }

    @Test
    public void bannerDetailShowsTheCellsOfItsApiUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("API_URL", "http://m.shop.example/MW/api/app/shockingdeal/home/tab.tmall?tabId=theme_1003");
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!texts(detail.findViewById(R.id.rcv_mdspick)).contains("꿀사과 3kg")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            View root = detail.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            AppStart.idle();
            Thread.sleep(10);
        }
    }

    private boolean shown(Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.isVisible();
        }
        return false;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        AppStart.collect(v, out);
        return out;
    }

    /** Taps the clickable view that holds the text. */
    private void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppStart.idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
