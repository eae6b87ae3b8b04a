/*
 * Drives the main shell and the screens reached from it under Robolectric, with every request
 * going to ShopServer, whose request log the tests read to see what the app asked for. Most tests
 * call startToMainTabs, which launches through AppStart and waits until the main tabs are up.
 * Screens built on their own use waitIn, which lays out their window at 720×1280 and idles the
 * looper until a condition holds. setUp resets ShopServer and HURLManager's domain before every
 * test, because some tests change both. Views are found by walking the tree for a text, a type or
 * a shown id, because tabs repeat ids. Taps go to the nearest ancestor with a click listener.
 */
package com.renvadex.deals.v3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.activity.SettingActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.dev.DebugConsole;
import com.renvadex.deals.dev.DevModeActivity;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.activity.RelationProductActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.activity.ShopingTalkDetailActivity;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.v3.activity.BannerDetailActivity;
import com.renvadex.deals.v3.activity.GoodChoiceActivity;
import com.renvadex.deals.v3.model.RecommendData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.category.CellAdapter;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** The main shell, home tabs, category, benefit and banner detail screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Set only by startToMainTabs; cells, floatingBanner, shown, lastRows and tapText's callers
     * read it, so tests using them must reach the main tabs first.
     */
    private MainV3Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Runs before every test so that faults and logged requests set by the previous test are
        // cleared before counts like "requests before" are taken.
        ShopServer.reset();
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT); // screens opened on their own skip the start, which sets it
    }

    /**
     * Launches the app as a user would and blocks until the main tabs are up; afterwards activity
     * holds the running MainV3Activity.
     */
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
        // The benefit page URL is built from the domain set in setUp, so its prefix shows that the
        // web view was pointed at the shop's page.
        assertTrue(shadowOf(benefit).getLastLoadedUrl().startsWith(HURLManager.BENEFIT_PAGE_URL));
        assertTrue(activity.findViewById(R.id.tv_benefit).isSelected());

        activity.findViewById(R.id.tv_home).performClick();
        AppStart.waitFor(activity, () -> shown(HomeFragment.class));
        assertTrue(activity.findViewById(R.id.tv_home).isSelected());

        // Two back presses from the home tab; only the state after the second is checked, where
        // the activity must be finishing.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedTabShowsItsListAndSwipingPastTheLastTabComesBackToTheFirst() throws Exception {
        startToMainTabs();
        ViewPager pager = activity.findViewById(R.id.ivp_pager);
        // Number of home tabs, used below as an index one past the last tab.
        int tabs = AppStart.tabNames(activity).size();

        tapText(activity.findViewById(R.id.pager_tab_strip), "베스트");
        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_best)).size() > 1);
        // The tab strip's "베스트" entry is the second tab, so the pager sits at index 1.
        assertEquals(1, pager.getCurrentItem());

        // Index tabs is past the last tab; the test expects the pager to come back around to the
        // first tab, and it only checks what is shown after going to benefit and back home.
        pager.setCurrentItem(tabs, false);
        AppStart.idle();
        activity.findViewById(R.id.tv_benefit).performClick();
        activity.findViewById(R.id.tv_home).performClick();
        AppStart.waitFor(activity, () -> shown(HomeFragment.class));
        assertEquals("추천", AppStart.tabNames(activity).get(0));
        // The first child of the strip holds the first tab's label; its selected state shows the
        // first tab is current.
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab_strip)).getChildAt(0)).getChildAt(0)).isSelected());
    }

    @Test
    public void pullingTheFirstTabDownLoadsItAgain() throws Exception {
        startToMainTabs();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = activity.findViewById(R.id.swipeRefreshLayout);
        // Counts recommend-tab requests so far; the "&" keeps other tab ids that merely start with
        // "recommend" out of the count.
        long before = ShopServer.requests().stream().filter(r -> r.contains("tabId=recommend&")).count();

        // setRefreshing alone does not call the listener, so the private mListener is read by
        // reflection and its onRefresh is called, as a real pull-down does.
        pull.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        AppStart.waitFor(activity, () -> !pull.isRefreshing());
        // Exactly one more recommend request: the refresh reloads the tab once and does not repeat
        // it.
        assertEquals(before + 1, ShopServer.requests().stream().filter(r -> r.contains("tabId=recommend&")).count());
        assertTrue(AppStart.firstRows(activity).contains("오늘의 추천 딜"));
    }

    @Test
    public void anEndedTimeDealRowWhoseNextDealHasStartedReloadsTheRecommendTab() throws Exception {
        startToMainTabs();
        long before = ShopServer.requests().stream().filter(r -> r.contains("tabId=recommend&")).count();
        // Start and end are both long past, so each of the six cards is an ended deal whose next
        // one has already started.
        String deal = "{\"bannerProduct\":{\"prdNo\":\"5000101\",\"prdNm\":\"타임딜\",\"finalDscPrc\":\"39000\","
                + "\"startTime\":\"20200101000000\",\"endTime\":\"20200101010000\"}}";
        RecyclerView row = timeDealRow(java.util.Collections.nCopies(6, deal));

        // The row alone should make the recommend tab load again, seen as the request count rising
        // above the count taken before.
        AppStart.waitFor(activity, () -> ShopServer.requests().stream().filter(r -> r.contains("tabId=recommend&")).count() > before);
        assertTrue(texts(row).contains("판매 시간이 종료되었습니다"));
    }

    @Test
    public void aLiveTimeDealKeepsCountingDownBesideEndedOnes() throws Exception {
        startToMainTabs();
        // An end one hour from now, formatted in the same yyyyMMddHHmmss form the JSON uses, so
        // this card is still running.
        String end = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault()).format(new java.util.Date(System.currentTimeMillis() + 3600_000));
        String live = "{\"bannerProduct\":{\"prdNo\":\"5000102\",\"prdNm\":\"타임딜\",\"finalDscPrc\":\"39000\","
                + "\"startTime\":\"20200101000000\",\"endTime\":\"" + end + "\"}}";
        // The ended copies swap that end for the past end time, giving one live card beside five
        // ended ones.
        String ended = live.replace(end, "20200101010000");
        RecyclerView row = timeDealRow(List.of(live, ended, ended, ended, ended, ended));
        AppStart.idle();
        // Countdown digits of every card at the start; only the live card's digits should move.
        String first = countdowns(row);

        // At most three rounds; each sleeps 1.1 s of real time and advances the looper by 1 s, so
        // a ticking countdown changes within about three seconds.
        for (int i = 0; i < 3 && countdowns(row).equals(first); i++) {
            Thread.sleep(1100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertNotEquals(first, countdowns(row));
    }

    @Test
    public void aSwipeBannerRowWithoutBannersShowsNoPage() throws Exception {
        startToMainTabs();
        // A swipe-banner group whose banner list is empty.
        RecyclerView row = cells("{\"contents\":[{\"groupName\":\"swipeBannerProduct\",\"titleText\":\"기획전\",\"swipeBannerProduct\":[]}]}");
        AppStart.idle();
        // The row's pager has no pages, so an empty list shows nothing rather than a blank page.
        assertEquals(0, find(row, androidx.viewpager.widget.ViewPager.class).getChildCount());
    }

    /**
     * Wraps the card JSON in one contents entry of group swipeTimeDealBannerProduct; two cards
     * give a list of two items joined by a comma.
     */
    private RecyclerView timeDealRow(List<String> deals) {
        return cells("{\"contents\":[{\"groupName\":\"swipeTimeDealBannerProduct\",\"swipeTimeDealBannerProduct\":["
                + String.join(",", deals) + "]}]}");
    }

    /**
     * Builds a single row the way the home list does. The JSON goes through the app's own data
     * parser into RecommendData, and its contents feed a CellAdapter. The RecyclerView is attached
     * to the activity's content view, so it is inflated, laid out and ticked by the running
     * screen.
     */
    private RecyclerView cells(String json) {
        ShockingDealsApplication app = (ShockingDealsApplication) RuntimeEnvironment.getApplication();
        CellAdapter adapter = new CellAdapter();
        adapter.setItems(app.getApiController().getDataParser().fromJson(json, RecommendData.class).getContents());
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity));
        row.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(row);
        return row;
    }

    /** The hour, minute and second digits of every time-deal card in the row. */
    private static String countdowns(View v) {
        // Concatenates the digits of all children in tree order, so the result changes whenever
        // any card's digit text changes.
        if (v instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(countdowns(((ViewGroup) v).getChildAt(i)));
            return out.toString();
        }
        // The NO_ID check comes first because getResourceEntryName throws for a view with no id;
        // only TextViews whose id name starts with tv_current_ count.
        return v instanceof TextView && v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).startsWith("tv_current_")
                ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void holdingTheLogoOpensDevModeWhichSetsTheServerPrefixAndTheDebugConsole() throws Exception {
        startToMainTabs();
        View logo = activity.findViewById(R.id.fg_home_top).findViewById(R.id.iv_main_bi);
        // A DOWN with no UP, then ten seconds of looper time, makes the press a long hold on the
        // logo.
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        Intent dev = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevModeActivity.class.getName(), dev.getComponent().getClassName());

        DevModeActivity mode = Robolectric.buildActivity(DevModeActivity.class, dev).setup().get();
        try {
            // The first EditText on the dev-mode screen is taken as the server prefix field.
            find(mode.getWindow().getDecorView(), EditText.class).setText("http://www.shop.example/");
            find(mode.getWindow().getDecorView(), "Debug console").performClick();
            tapText(mode.getWindow().getDecorView(), "Save");
            // The prefix is stored in DevPreferences and the URLs in HURLManager are rebuilt from
            // it, so BENEFIT_PAGE_URL now starts with the new prefix.
            assertEquals("http://www.shop.example/", DevPreferences.getInstance().getDevPrefixUrl(mode, ""));
            assertTrue(HURLManager.BENEFIT_PAGE_URL.startsWith("http://www.shop.example/"));
            assertTrue(mode.isFinishing());

            // The console reads its switch when the app starts: the next start shows it.
            org.robolectric.util.ReflectionHelpers.setStaticField(DebugConsole.class, "instance", null);
            MainV3Activity next = AppStart.launch();
            AppStart.waitFor(next, () -> texts(next.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("수신 데이터")));
        } finally {
            // Puts the domain back and clears the console again even if an assertion failed, so
            // later tests don't run against the dev prefix or with the console showing.
            HURLManager.setDomain("http://m.shop.example/");
            org.robolectric.util.ReflectionHelpers.setStaticField(DebugConsole.class, "instance", null);
        }
    }

    @Test
    public void theHomeTopBarCountsTheCartAndItsSearchBarOpensSearch() throws Exception {
        // Adds one item to the cart on the server before launch, so the top bar should count 1
        // once it loads.
        serve("product/insertBasket.tmall?prdNo=5000101");
        startToMainTabs();
        View top = activity.findViewById(R.id.fg_home_top);
        AppStart.waitFor(activity, () -> "1".contentEquals(((TextView) top.findViewById(R.id.tv_count_main_top_basket)).getText()));

        // Search bar text shown on the home top bar; the search click must pass this same text on
        // as SEARCH_WORD.
        String hint = ((TextView) top.findViewById(R.id.searchbar_btn_input)).getText().toString();
        assertFalse(hint.isEmpty());
        top.findViewById(R.id.searchbar_btn_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchV3Activity.class.getName(), search.getComponent().getClassName());
        assertEquals(hint, search.getStringExtra("SEARCH_WORD"));
    }

    @Test
    public void theFloatingBannerLinksToTheEventTabAndTheTodayOpenSubTabsSwitchItsList() throws Exception {
        startToMainTabs();
        AppStart.waitFor(activity, () -> floatingBanner() != null && floatingBanner().isShown());
        // The animation is set on the banner's parent, so that is the view whose animation is
        // stepped below.
        View banner = (View) floatingBanner().getParent();
        floatingBanner().performClick();
        android.view.animation.Animation slide = banner.getAnimation(); // the banner slides away (first and last frame), then opens its link
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        // Asking for the transformation at the start time and then one second later runs the slide
        // to its end, after which the link is opened.
        slide.getTransformation(now, new android.view.animation.Transformation());
        slide.getTransformation(now + 1000, new android.view.animation.Transformation());
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("shopapp://maintab/event", link.getDataString());

        // onNewIntent is protected, so it is called by reflection to hand the link back to the
        // running activity, as the system would.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, link));
        // The pager must land on the index of "이벤트" in the tab names.
        AppStart.waitFor(activity, () -> AppStart.tabNames(activity).indexOf("이벤트") == ((ViewPager) activity.findViewById(R.id.ivp_pager)).getCurrentItem());

        tapText(activity.findViewById(R.id.pager_tab_strip), "오늘오픈");
        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_todayopen)).contains("최근 오픈"));
        tapText(activity.findViewById(R.id.rcv_todayopen), "최근 오픈");
        // Choosing the sub-tab makes a tab request carrying sub=recentOpen.
        AppStart.waitFor(activity, () -> ShopServer.requests().stream().anyMatch(r -> r.contains("sub=recentOpen")));
    }

    @Test
    public void aTabThatFailedToLoadLinksBackToTheFirstTab() throws Exception {
        startToMainTabs();
        // Every home tab request fails with 500 while "이벤트" is tapped, so that tab shows its
        // failure view.
        ShopServer.setFault("/MW/api/app/shockingdeal/home/tab.tmall", 500);
        tapText(activity.findViewById(R.id.pager_tab_strip), "이벤트");
        // Several tabs share the failure layout; shownWithId picks the tv_main that is actually on
        // screen.
        AppStart.waitFor(activity, () -> shownWithId(activity.getWindow().getDecorView(), R.id.tv_main) != null);
        // The fault is set back to 0 before the link is followed, so the recommend tab can load
        // again.
        ShopServer.setFault("/MW/api/app/shockingdeal/home/tab.tmall", 0);

        shownWithId(activity.getWindow().getDecorView(), R.id.tv_main).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("elevenstdeal://maintab/recommend", link.getDataString());
        // The package manager resolves the link to MainV3Activity through its intent filter, so
        // the scheme is one the app answers.
        assertEquals(MainV3Activity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, link));
        // The pager index can exceed the tab count, so the test accepts any multiple of it: with 6
        // tabs, index 0, 6 or 12 all show the first tab.
        AppStart.waitFor(activity, () -> ((ViewPager) activity.findViewById(R.id.ivp_pager)).getCurrentItem() % AppStart.tabNames(activity).size() == 0);
    }

    @Test
    public void aMainTabLinkShowsItsSubTabWhetherTheTabIsNewOrShown() throws Exception {
        startToMainTabs(); // on 추천: the linked tab is not made yet
        java.util.concurrent.atomic.AtomicInteger answers = new java.util.concurrent.atomic.AtomicInteger();
        // Counts each TodayOpenData that ApiController hands to its observers, that is, each
        // answer to a today-open request.
        java.util.Observer counter = (o, data) -> {
            if (data instanceof com.renvadex.deals.v3.model.TodayOpenData) answers.incrementAndGet();
        };
        com.renvadex.deals.v3.controller.ApiController.getInstance().addObserver(counter);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("shopapp://maintab/todayOpen?subtabID=recentOpen"))));
        // Waits until at least one answer has come and answers equal the today-open requests sent,
        // so no request is still in flight when the list is read.
        AppStart.waitFor(activity, () -> answers.get() > 0
                && answers.get() == ShopServer.requests().stream().filter(r -> r.contains("tabId=todayOpen&sub=")).count());
        // ApiController is a singleton, so the observer is removed to keep it from outliving this
        // test.
        com.renvadex.deals.v3.controller.ApiController.getInstance().removeObserver(counter);
        AppStart.idle();
        assertTrue(lastRows(activity.findViewById(R.id.rcv_todayopen)).contains("린넨 롱 원피스")); // opened yesterday: 최근 오픈 only

        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("shopapp://maintab/todayOpen?subtabID=todayOpen"))));
        // The second link targets a tab that is already shown; its list must switch to the other
        // sub-tab's rows and drop the recent one.
        AppStart.waitFor(activity, () -> lastRows(activity.findViewById(R.id.rcv_todayopen)).contains("무선 이어폰")
                && !lastRows(activity.findViewById(R.id.rcv_todayopen)).contains("린넨 롱 원피스"));
    }

    @Test
    public void aWebLinkFromOutsideOpensOnlyTheShopsOwnPages() throws Exception {
        startToMainTabs();
        // Drains every start recorded so far, so only starts caused by the three links remain.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        for (String link : new String[] {"shopapp://webview?pageUrl=http://www.other.example/MW/Event/coupon.tmall",
                "shopapp://loadurl?loadurl=http://www.other.example/MW/Event/coupon.tmall",
                "shopapp://webview?pageUrl=http://m.shop.example/MW/Event/coupon.tmall"}) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                    new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))));
        }
        // Advances the looper 600 ms so any delayed opening of a page has run before the starts
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Only the link on the shop's own host opens a page; both links to the other host open
        // nothing, so no second start follows.
        assertEquals("http://m.shop.example/MW/Event/coupon.tmall", page.getStringExtra("url_to_go"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVideoListShowsItsVideoRowAndAProductRowsVideoButtonOpensTheMoviePopupWhichCountsTheView() throws Exception {
        startToMainTabs();
        tapText(activity.findViewById(R.id.pager_tab_strip), "오늘오픈");
        View today = activity.findViewById(R.id.rcv_todayopen);
        // The video row of the today-open list is present and shown.
        AppStart.waitFor(activity, () -> today.findViewById(R.id.movie_view) != null && today.findViewById(R.id.movie_view).isShown());

        tapText(activity.findViewById(R.id.pager_tab_strip), "베스트");
        androidx.recyclerview.widget.RecyclerView best = activity.findViewById(R.id.rcv_best);
        View[] play = new View[1];
        AppStart.waitFor(activity, () -> {
            // Climbs from the product name to the direct child of the list, which is the whole row
            // holding the play button.
            View name = find(best, "무선 이어폰");
            while (name != null && name.getParent() != best) name = (View) name.getParent();
            // When the row is not bound yet the list scrolls 300 px, and the next round looks
            // again.
            if (name == null) best.scrollBy(0, 300);
            play[0] = name == null ? null : name.findViewById(R.id.iv_play);
            return play[0] != null && play[0].isShown();
        });
        play[0].performClick();
        android.app.AlertDialog agree = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // A confirmation dialog may come first; its positive button is pressed only when it is
        // showing.
        if (agree != null && agree.isShowing()) agree.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Passes only when the movie popup fragment is attached and the play-count request for
        // that movie has reached the server.
        AppStart.waitFor(activity, () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.movie.MoviePopupFragment)
                && ShopServer.requests().stream().anyMatch(r -> r.contains("updatePlayCount.tmall?movieNo=m5000401")));
    }

    @Test
    public void aProductsSecondLevelCategoryLinkOpensThatCategorysListing() throws Exception {
        startToMainTabs();
        com.renvadex.deals.activity.ProductDetailActivity.startDetailSimple(activity, "5000101");
        // Builds the detail screen from the intent the static starter recorded, so it gets the
        // same extras.
        com.renvadex.deals.activity.ProductDetailActivity detail = Robolectric.buildActivity(com.renvadex.deals.activity.ProductDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The detail screen is not driven by AppStart's waits, so waitIn lays it out and idles it.
        waitIn(detail, () -> detail.findViewById(R.id.tv_detail_category_2nd) != null && detail.findViewById(R.id.tv_detail_category_2nd).isShown());
        TextView second = detail.findViewById(R.id.tv_detail_category_2nd);
        assertEquals("신발", second.getText().toString());
        second.performClick();

        // Hands the intent started by the category click to the main activity, which opens the
        // listing for that category.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(detail).getNextStartedActivity()));
        AppStart.waitFor(activity, () -> activity.findViewById(R.id.rcv_search_result) != null
                && texts(activity.findViewById(R.id.rcv_search_result)).contains("가벼운 러닝 운동화"));
        // The listing holds only that category's products; a product from another category must be
        // absent.
        assertFalse(texts(activity.findViewById(R.id.rcv_search_result)).contains("린넨 롱 원피스"));
        List<String> heading = texts(activity.findViewById(R.id.ctgr_navi));
        // The last entry of the category heading is the chosen second-level name.
        assertEquals("신발", heading.get(heading.size() - 1));
    }

    @Test
    public void aCategoryFromTheMenuOpensItsMainListWhoseCustomizedSortRowReloadsItWithTheChosenSegment() throws Exception {
        View list = openFashionFromTheMenu();
        AppStart.waitFor(activity, () -> texts(list).contains("패션 맞춤 정렬")
                && list.findViewById(R.id.rl_btn_customer_setting).isShown());
        TextView title = (TextView) find(list, "패션 맞춤 정렬");
        // The title has room for its whole text and ends left of the controls, so the title, icon
        // and toggle are not overlapping.
        assertTrue(title.getWidth() >= title.getPaint().measureText("패션 맞춤 정렬")
                && title.getRight() <= list.findViewById(R.id.ll_line_text_controls).getLeft()); // title, icon and toggle side by side
        View sold = find(list, "기본 면 티셔츠 3장 세트");
        while (sold.getParent() != list) sold = (View) sold.getParent();
        assertEquals(sold.getWidth(), sold.findViewById(R.id.tv_sold_out).getWidth()); // the 품절 overlay covers the row
        assertTrue(texts(list).indexOf("기본 면 티셔츠 3장 세트") < texts(list).indexOf("린넨 롱 원피스")); // by sales

        list.findViewById(R.id.rl_btn_customer_setting).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.renvadex.deals.v3.dialog.CustomizedDialog && dialog.isShowing());
        ((android.widget.RadioButton) dialog.findViewById(R.id.rb_custom_female)).setChecked(true);
        ((android.widget.RadioButton) dialog.findViewById(R.id.rb_custom_21_25)).setChecked(true);
        dialog.findViewById(R.id.btn_custom_accept).performClick();
        // The reload must carry that segment code for category 1001, and the order must flip: the
        // dress now comes before the T-shirt set.
        AppStart.waitFor(activity, () -> ShopServer.requests().stream().anyMatch(r -> r.contains("tabId=category&dispCtgrNo=1001&segSortCd=SHOCKING_SCORE_TYPE5"))
                && texts(list).indexOf("린넨 롱 원피스") >= 0 && texts(list).indexOf("린넨 롱 원피스") < texts(list).indexOf("기본 면 티셔츠 3장 세트"));
    }

    @Test
    public void aCategoryListingsDrawerFilterNarrowsItsProducts() throws Exception {
        openFashionFromTheMenu();

        // Category 1001 named 패션, the first level of the path a product page hands over.
        com.renvadex.deals.v3.model.common.SubCategory fashion = new com.renvadex.deals.v3.model.common.SubCategory();
        fashion.setDispCtgrNo("1001");
        fashion.setDispCtgrNm("패션");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent().putExtra("pref_detail_category_depth", 2).putExtra("pref_detail_category_1_depth", fashion))); // a product page's category path
        AppStart.waitFor(activity, () -> activity.findViewById(R.id.rcv_search_result) != null
                && texts(activity.findViewById(R.id.rcv_search_result)).containsAll(List.of("가벼운 러닝 운동화", "린넨 롱 원피스")));
        View list = activity.findViewById(R.id.rcv_search_result);

        // The filter button opens the drawer on the end side.
        list.findViewById(R.id.select_filter).performClick();
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        AppStart.waitFor(activity, () -> {
            drawer.computeScroll(); // the drawer slides open as frames are drawn
            return drawer.isDrawerOpen(android.view.Gravity.END);
        });
        // Picks a filter tab and then the 데일리룩 entry in that tab's list, which narrows the
        // listing.
        activity.findViewById(R.id.tab11).performClick();
        tapText(activity.findViewById(R.id.department_sv), "데일리룩");

        // After filtering, the dress stays and the running shoes are gone.
        AppStart.waitFor(activity, () -> texts(list).contains("린넨 롱 원피스") && !texts(list).contains("가벼운 러닝 운동화"));
        // The filtered request still names category 1001 and adds a sellerGroupNo parameter.
        assertTrue(ShopServer.requests().stream().anyMatch(r -> r.contains("categoryListing") && r.contains("dispCtgrNo=1001") && r.contains("sellerGroupNo=")));
    }

    @Test
    public void theTopButtonOfAScrolledHomeListBringsItBackToTheTop() throws Exception {
        startToMainTabs();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Climbs from the list until an ancestor holds the top button, because the button sits
        // beside the list and not inside it.
        View holder = list;
        while (holder.findViewById(R.id.btn_top) == null) holder = (View) holder.getParent();
        View top = holder.findViewById(R.id.btn_top);
        assertEquals(View.INVISIBLE, top.getVisibility());

        AppStart.waitFor(activity, () -> {
            // Each round measures and lays out the list again and scrolls 1500 px further, until
            // the button becomes visible.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, list.getTop(), 720, list.getTop() + 300); // a short screen, so that the list can scroll past its eighth row
            list.scrollBy(0, 1500);
            return top.getVisibility() == View.VISIBLE;
        });
        top.performClick();
        // The button scrolls the list back until its first item is fully visible; the button then
        // hides again.
        AppStart.waitFor(activity, () -> ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        assertEquals(View.INVISIBLE, top.getVisibility());
    }

    @Test
    public void bannerDetailShowsTheCellsOfItsApiUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("API_URL", "http://m.shop.example/MW/api/app/shockingdeal/home/tab.tmall?tabId=theme_1003");
        BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        waitIn(detail, () -> texts(detail.findViewById(R.id.rcv_mdspick)).contains("꿀사과 3kg"));
    }

    @Test
    public void goodChoiceListsItsCellsUnderItsTitleBarWhoseButtonsSearchAndGoBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodChoiceActivity.class)
                .putExtra("API_URL", "http://m.shop.example/MW/api/app/shockingdeal/home/tab.tmall?tabId=theme_1004");
        GoodChoiceActivity choice = Robolectric.buildActivity(GoodChoiceActivity.class, intent).setup().get();
        waitIn(choice, () -> texts(choice.findViewById(R.id.rcv_good_choice)).contains("무선 이어폰"));
        // The header title is the screen's analytics name string.
        assertEquals(choice.getString(R.string.ga_screen_good_choice), ((TextView) choice.findViewById(R.id.tv_header_title)).getText().toString());

        choice.findViewById(R.id.iv_btn_top_type_title_search).performClick();
        assertEquals(SearchV3Activity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.btn_top_type_title_back).performClick();
        assertTrue(choice.isFinishing());
    }

    @Test
    public void relatedProductsAskTheServerWithTheProductAndDeviceId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationProductActivity.class).putExtra("extra_prdNo", "5000401");
        RelationProductActivity related = Robolectric.buildActivity(RelationProductActivity.class, intent).setup().get();
        waitIn(related, () -> texts(related.findViewById(R.id.rcv_relation)).contains("미니 공기청정기"));

        String call = ShopServer.requests().stream().filter(r -> r.contains("relatedProduct.tmall")).findFirst().get();
        // The message prints the request on failure; the product number and the device id must
        // both be in its query.
        assertTrue(call, call.contains("prdNo=5000401&deviceId=" + DeviceUtil.getDeviceId(related)));
        // Only products from the related answer are listed; one from other lists must not appear.
        assertFalse(texts(related.findViewById(R.id.rcv_relation)).contains("무선 이어폰"));
    }

    @Test
    public void thePopupBrowserLoadsItsPageShowsTheLoadingHudOnCommandAndCloses() throws Exception {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        BrowserFragment browser = new BrowserFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("title", "렌탈 신청");
        args.putString("loadUrl", "http://m.shop.example/MW/html/main.html");
        // An empty post script is passed, and only the loading of the page is checked here.
        args.putString("postScript", "");
        browser.setArguments(args);
        boolean[] closed = {false};
        browser.setCloseListener(() -> closed[0] = true);
        // commitNow adds the fragment at once, so its views exist for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        AppStart.idle();
        WebView page = host.findViewById(R.id.webview);
        assertEquals("렌탈 신청", ((TextView) host.findViewById(R.id.popupbrowser_tv_title)).getText().toString());
        assertEquals("http://m.shop.example/MW/html/main.html", shadowOf(page).getLastLoadedUrl());

        // true means the web view client handled the deal: URL itself instead of letting the page
        // load it.
        assertTrue(send(page, "deal://loading/show/"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(send(page, "deal://loading/hide/"));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // The close command carries URL-encoded JSON whose pAction is the page to open after
        // closing.
        assertTrue(send(page, "deal://popupBrowser/close/" + java.net.URLEncoder.encode("{\"pAction\":\"http://m.shop.example/MW/MyPage/orderList.tmall\"}", "utf-8")));
        // Advances the looper 600 ms so the delayed opening of the pAction page has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("http://m.shop.example/MW/MyPage/orderList.tmall", shadowOf(host).getNextStartedActivity().getStringExtra("url_to_go"));
        // The shared helper reports how the client answers a certificate error; this client
        // cancels.
        assertEquals("cancel", com.renvadex.deals.activity.GlobalWebViewActivityTest.answerToACertificateError(page));
        host.findViewById(R.id.popupbrowser_btn_title_close).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void aPlanDetailListsThePlansProductsAndItsLikeButtonLikesThePlan() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShopingTalkDetailActivity.class)
                .putExtra("intent_top_title", app.getString(R.string.menu_name_planning))
                .putExtra("intent_apiurl", "http://m.shop.example/MW/api/app/shockingdeal/exhibition/planDetail.tmall?plnDispNo=1002")
                .putExtra("intent_num", "1002");
        ShopingTalkDetailActivity talk = Robolectric.buildActivity(ShopingTalkDetailActivity.class, intent).setup().get();
        waitIn(talk, () -> texts(talk.findViewById(R.id.slv_detail_body_list)).contains("촉촉 선크림 50ml"));
        assertEquals(app.getString(R.string.menu_name_planning), ((TextView) talk.findViewById(R.id.tv_header_title)).getText().toString());

        // Logged out, the like opens the login web page instead of sending a like.
        com.renvadex.deals.ShockingDealsApplication.isLogin = false;
        talk.findViewById(R.id.tv_planning_like).performClick(); // logged out: the login page opens
        // peekNextStartedActivity leaves the start in place, so the next line can still read and
        // consume it.
        waitIn(talk, () -> shadowOf(talk).peekNextStartedActivity() != null);
        assertEquals(GlobalWebViewActivity.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
        // The flag is static; setting it back to true also leaves later tests logged in.
        com.renvadex.deals.ShockingDealsApplication.isLogin = true;
        talk.findViewById(R.id.tv_planning_like).performClick();
        waitIn(talk, () -> ShopServer.requests().stream().anyMatch(r -> r.contains("exhibition/addLike.tmall?plnDispNo=1002")));
        talk.findViewById(R.id.btn_top_type_title_back).performClick();
        assertTrue(talk.isFinishing());
    }

    @Test
    public void benefitsMyLikeOpensTheWishPagerInMyWhereDeleteModeRemovesALike() throws Exception {
        // Two products are liked on the server before launch, so the like list starts with two
        // rows.
        serve("product/addLike.tmall?prdNo=5000101");
        serve("product/addLike.tmall?prdNo=5000301");
        startToMainTabs();
        activity.findViewById(R.id.tv_benefit).performClick();
        AppStart.waitFor(activity, () -> shown(BenefitFragment.class));

        // A deal: link from the benefit page opens the My tab on its wish pager.
        assertTrue(send(activity.findViewById(R.id.wb_benefit_body), "deal://my/like"));
        AppStart.waitFor(activity, () -> shown(MyFragment.class) && texts(activity.findViewById(R.id.plv_wish)).contains("꿀사과 3kg"));
        assertTrue(activity.findViewById(R.id.tv_my).isSelected());
        // While the wish pager is shown, the My root view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_my_root).getVisibility());

        View likeTab = find(activity.findViewById(R.id.vp_wish_pager), "꿀사과 3kg");
        while (likeTab.findViewById(R.id.btn_edit) == null) likeTab = (View) likeTab.getParent();
        likeTab.findViewById(R.id.btn_edit).performClick();
        // In delete mode the edit button's text changes to 완료.
        assertEquals("완료", ((TextView) likeTab.findViewById(R.id.btn_edit)).getText().toString());
        ListView list = likeTab.findViewById(R.id.plv_wish);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AppStart.waitFor(activity, () -> ShopServer.requests().stream().anyMatch(r -> r.contains("deleteLike.tmall?prdNo=")));
        // One of the two likes is gone, so the adapter holds one row.
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.rbtn_wish_recent_tab).performClick();
        AppStart.waitFor(activity, () -> ShopServer.requests().stream().anyMatch(r -> r.contains("getLatelyViewProducts")));
        // The recent tab is page 1 of the wish pager.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_wish_pager)).getCurrentItem());
        activity.findViewById(R.id.fl_my_root).findViewById(R.id.iv_btn_top_type_title_basket).performClick();
        AppStart.waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The basket button opens the mobile cart page in the web view screen, passed as
        // url_to_go.
        assertEquals("https://buy.m.shop.example/MW/Cart/cartList.tmall", shadowOf(activity).getNextStartedActivity().getStringExtra("url_to_go"));

        // Back from the wish pager returns to the My tab's root view rather than leaving the tab.
        activity.onBackPressed();
        AppStart.idle();
        assertTrue(shown(MyFragment.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_root).getVisibility());
        WebView my = activity.findViewById(R.id.wb_mymenu_body);
        assertTrue(send(my, "deal://setting/open"));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the URL to the web view's client, as a navigation by its page does. */
    static boolean send(WebView view, String url) {
        // Returns the client's own answer: true when the app took the URL over, false when the
        // page would load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** A call made straight to the server (what another screen of the app did before). */
    static void serve(String apiPath) throws Exception {
        // Goes straight to ShopServer without the app, so the server state changes before the
        // screen asks for it.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://m.shop.example/MW/api/app/shockingdeal/" + apiPath).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Lays out and runs the main looper of a screen started on its own until done holds. */
    static void waitIn(android.app.Activity screen, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s of real time with an AssertionError. Each round measures and lays
        // out the whole window at 720×1280 before the check, so isShown, sizes and RecyclerView
        // rows are current. It then idles the looper and sleeps 10 ms so that background loads can
        // finish.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            AppStart.idle();
            Thread.sleep(10);
        }
    }

    /** The texts of a list scrolled to its end. */
    private List<String> lastRows(View list) {
        // An absent view or a list with no adapter gives an empty list instead of failing;
        // otherwise the list scrolls to its last item and is laid out again.
        if (list == null || ((androidx.recyclerview.widget.RecyclerView) list).getAdapter() == null) return List.of();
        ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() - 1);
        AppStart.layout(activity);
        return texts(list);
    }

    /** The shown view with the id (tabs that share a layout repeat its ids). */
    private static View shownWithId(View v, int id) {
        // Depth-first, returning the first view with the id whose whole ancestry is visible, so
        // hidden tabs with the same id are passed over.
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownWithId(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private View floatingBanner() {
        View area = activity.findViewById(R.id.fl_floating);
        // Null when the floating area is not in the layout yet; waiting callers then just try
        // again.
        return area == null ? null : area.findViewById(R.id.iv_banner);
    }

    private boolean shown(Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the first fragment of the class decides; any later instance is not looked at.
            if (cls.isInstance(f)) return f.isVisible();
        }
        return false;
    }

    /** From the main tabs, the category menu's 패션: its main list, once it shows. */
    private View openFashionFromTheMenu() throws Exception {
        startToMainTabs();
        activity.findViewById(R.id.tv_category).performClick();
        AppStart.waitFor(activity, () -> texts(activity.findViewById(R.id.rcv_menu)).contains("패션"));
        tapText(activity.findViewById(R.id.rcv_menu), "패션");
        View list = activity.findViewById(R.id.rcv_category);
        AppStart.waitFor(activity, () -> texts(list).contains("가벼운 러닝 운동화"));
        return list;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // AppStart.collect fills the list with the texts under v; callers compare and index into
        // that list.
        AppStart.collect(v, out);
        return out;
    }

    /** Taps the clickable view that holds the text. */
    private void tapText(View root, String text) {
        // Fails with a message naming the text when no TextView holds it.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppStart.idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Pre-order, depth-first: the root is tested first and the first match down the tree wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // contentEquals compares the shown characters to the string, so the text must match
        // exactly, with no trimming and no partial match.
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
