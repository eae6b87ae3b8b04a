/*
 * Drives the search screen under Robolectric against the local ShopServer and checks what it shows
 * and what it asks the server for. Each test opens SearchV3Activity through open(), with or
 * without a search word, taps views, then polls with waitFor(), which lays the window out at a
 * fixed 1080x1920 and idles the main looper until a condition holds or 15 seconds pass. Assertions
 * read the screen through texts(), the result list's cell models through cells() and products(),
 * the recent-word table in mDB, and the request lines that ShopServer recorded. setUp and tearDown
 * give every test the same server, database and catalogue state, and destroy the activity each
 * test opened.
 */
package com.renvadex.deals.v3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;

import app.category.CellAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** The search screen (SearchV3Activity + SearchFragment and its children), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set by open(); the helpers read views from it, and layout() does nothing while it is still
     * null.
     */
    private SearchV3Activity activity;
    /**
     * Kept so that tearDown can take the opened activity through pause, stop and destroy.
     */
    private ActivityController<SearchV3Activity> controller;

    /**
     * The server is started once for the whole class and only reset between tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Every test begins with a reset server, an empty recent-word table and freshly loaded
        // preload data, because several tests assert on the recent words and on the server's
        // recorded requests.
        ShopServer.reset();
        ShockingDealsApplication.mDB.deleteAllRecentSearchWords();
        AppStart.loadPreload();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // useCatalogWithTagOnEveryProduct leaves this property set, so the catalogue override is
        // undone here and the server reset again, returning the next test to the default
        // catalogue.
        if (System.getProperty("shopserver.catalog") != null) {
            System.clearProperty("shopserver.catalog");
            ShopServer.reset();
        }
    }

    @Test
    public void typingAKeywordShowsAutoCompleteWords() {
        // With no search word the screen opens on its keyword page, where typed text brings up
        // suggestions.
        open(null);
        input().setText("운동");

        RecyclerView words = activity.findViewById(R.id.rcv_search_recommend);
        // Suggestions arrive asynchronously, so the test polls until the list is shown and holds
        // the expected phrase.
        waitFor(() -> shown(words) && texts(words).contains("가벼운 러닝 운동화"));
    }

    @Test
    public void recentKeywordsAreListedAndDeletedOneByOneOrAll() {
        ShockingDealsApplication.mDB.addOrUpdateSearchRecentWord("커피");
        ShockingDealsApplication.mDB.addOrUpdateSearchRecentWord("사과");
        open(null);

        RecyclerView recent = activity.findViewById(R.id.rcv_recent_list);
        waitFor(() -> texts(recent).contains("커피") && texts(recent).contains("사과"));

        // Each recent-word row has its own delete icon, and row 0 is one of the two stored words.
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn_search_recent_word_delete_item).performClick();
        idle();
        // Deleting one of the two words leaves exactly one in the database.
        assertEquals(1, recentWords().length);

        // The list is laid out again so that the row at position 1, which holds the delete-all
        // button after the removal, is bound before it is looked up.
        layout();
        recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_search_history_delete).performClick();
        // Delete-all asks for confirmation in an AlertDialog, and only its positive button clears
        // the table.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // With no words left, getAllSearchRecentWords gives null, not an empty array, and the
        // no-recent-word message is shown.
        assertNull(recentWords());
        assertTrue(shown(activity.findViewById(R.id.tv_search_no_recent_word)));
    }

    @Test
    public void popularKeywordsComeFromTheServerAndSearchWhenTapped() {
        open(null);

        RecyclerView popular = activity.findViewById(R.id.rcv_popular_list);
        // Popular words come from the server, so the test waits until the adapter has rows and a
        // known word among them.
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && texts(popular).contains("커피"));

        View first = popular.findViewHolderForAdapterPosition(0).itemView;
        // The tapped word is read first, so that the input field and the saved recent word can be
        // compared with it afterwards.
        String word = ((TextView) first.findViewById(R.id.tv_search_popular_word_txt)).getText().toString();
        first.performClick();

        // A tapped popular word searches at once: results appear, the input holds the word, and it
        // becomes the newest recent word at index 0.
        waitFor(() -> products(results()) > 0);
        assertEquals(word, input().getText().toString());
        assertEquals(word, recentWords()[0].text);
    }

    @Test
    public void aSearchShowsTheFirstPageAndPagesOnAtTheEnd() throws Exception {
        // With the tag added to all 12 products, searching for it matches them all, which is more
        // than the 10 shown on the first page.
        useCatalogWithTagOnEveryProduct("특가");
        open(null);
        input().setText("특가");
        activity.findViewById(R.id.iv_btn_search_word_find).performClick();

        RecyclerView list = results();
        waitFor(() -> products(list) >= 10);

        // Scrolling to the last row is what asks the next page.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        layout();
        // The last row is bound again before the next page answers: that page is asked once.
        list.getAdapter().notifyItemChanged(last);
        layout();
        // The second page brings the count from 10 to 12.
        waitFor(() -> products(list) >= 12);
        // The looper is idled once more before counting, so that a duplicate page request would
        // already have been recorded.
        idle();
        assertEquals(12, products(list));
        // Exactly one request asks for page 2, and it carries a dispCtgrNo parameter.
        assertEquals(1, ShopServer.requests().stream().filter(r -> r.contains("searchListing") && r.contains("pageNo=2") && r.contains("dispCtgrNo=")).count());
    }

    @Test
    public void aCategoryChosenInTheFilterDrawerNarrowsTheResults() {
        // Opening with a word runs that search straight away.
        open("세트");
        RecyclerView list = results();
        // Both products, from two categories, must be present before the filter is applied.
        waitFor(() -> texts(list).contains("국산 김 선물세트") && texts(list).contains("기본 면 티셔츠 3장 세트"));

        // The filter button sits in a header row inside the result list, and find() lays the list
        // out before searching its attached rows.
        find(list, R.id.select_filter).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the drawer slides open as frames are drawn
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        });

        // tab1 shows the category choices, one child view per category inside the scroll view's
        // first child.
        activity.findViewById(R.id.tab1).performClick();
        ViewGroup categories = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_sv)).getChildAt(0);
        View food = null;
        // Picks the child whose texts contain the category name; if several match, the last one
        // wins.
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (texts(categories.getChildAt(i)).contains("식품")) food = categories.getChildAt(i);
        }
        assertNotNull(food);
        food.performClick();

        // After the category is chosen, the product in it stays and the other product drops out.
        waitFor(() -> texts(list).contains("국산 김 선물세트") && !texts(list).contains("기본 면 티셔츠 3장 세트"));
    }

    @Test
    public void aSortChosenInTheSortDialogReloadsInThatOrder() {
        open("세트");
        RecyclerView list = results();
        waitFor(() -> texts(list).contains("국산 김 선물세트"));

        // The sort button opens a dialog listing the sort options as TextViews.
        find(list, R.id.sorting_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(R.id.ll_search_sorting_list);
        // Only the option whose text equals the label is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("높은 가격순".contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
        }
        // Choosing an option dismisses the dialog at once.
        assertFalse(dialog.isShowing());

        // The reload must both send sortCd=H and show the chosen label on the sort button.
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("sortCd=H"))
                && "높은 가격순".contentEquals(((TextView) find(list, R.id.sorting_img)).getText()));
    }

    @Test
    public void theViewTypeButtonSwitchesTheListToAGrid() {
        open("세트");
        RecyclerView list = results();
        // The search for this word yields exactly two products.
        waitFor(() -> products(list) == 2);

        find(list, R.id.view_type_img).performClick();

        // The switch counts as done only when a viewType=grid request was sent, both products came
        // back, and every product cell reports the grid view type.
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("viewType=grid")) && products(list) == 2
                && cells(list).stream().noneMatch(c -> c instanceof CommonProduct && !"grid".equals(((CommonProduct) c).getViewListType())));
        // A span size of 1 per product cell means products share a row instead of taking a full
        // one.
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        List<BaseCellModel> cells = cells(list);
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) instanceof CommonProduct) assertEquals(1, grid.getSpanSizeLookup().getSpanSize(i));
        }
    }

    @Test
    public void aTappedRelatedWordIsSearchedNext() {
        // The results for this word carry a related word.
        open("원피스");
        RecyclerView list = results();
        // The first child of the related-word container is tapped next, which starts a second
        // search from the same screen.
        waitFor(() -> texts(list).contains("여름옷"));

        ((ViewGroup) find(list, R.id.relate_container)).getChildAt(0).performClick();
        // the loading indicator shows again for this second search of the screen
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recent words are dated to the second, so two searches within one second have no fixed order between them
        waitFor(() -> "여름옷".contentEquals(input().getText()) && recentWords() != null
                && Arrays.stream(recentWords()).anyMatch(w -> "여름옷".equals(w.text)));
    }

    @Test
    public void aGenderChosenInTheSegmentRowIsSentAndShownSelected() {
        open("세트");
        RecyclerView list = results();
        waitFor(() -> products(list) == 2);

        // The gender choice lives in a segment row inside the result list.
        find(list, R.id.select_female).performClick();

        // The choice must be sent as segSortCd=F, the female button must become selected, and the
        // male button must not stay selected.
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("segSortCd=F")) && find(list, R.id.select_female).isSelected());
        assertFalse(find(list, R.id.select_male).isSelected());
    }

    @Test
    public void aTappedCategoryInThePathListsThatCategory() {
        open("세트");
        RecyclerView list = results();
        waitFor(() -> products(list) == 2);

        // The category path row lists one child per category level, and the one with the category
        // name is tapped.
        tapChildWithText((ViewGroup) find(list, R.id.ctgr_navi).findViewById(R.id.container), "식품");

        // The listing switches to that category: a product from it appears and the product from
        // the other category is gone.
        waitFor(() -> texts(list).contains("꿀사과 3kg") && !texts(list).contains("기본 면 티셔츠 3장 세트"));
    }

    @Test
    public void aTappedDepartmentSellerNarrowsTheResultsToItsProducts() {
        open("세트");
        RecyclerView list = results();
        // The seller row is filled asynchronously, so the test waits for the seller's name as well
        // as for the two products.
        waitFor(() -> products(list) == 2 && texts(find(list, R.id.depart_seller_row_list)).contains("바다마을"));

        tapChildWithText((ViewGroup) find(list, R.id.depart_seller_row_list), "바다마을");

        // A sellerGroupNo request narrows the results to the single product of that seller.
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("sellerGroupNo=")) && products(list) == 1
                && texts(list).contains("국산 김 선물세트"));
    }

    @Test
    public void powerLinkAdsFollowTheResultsAndOpenInTheWebView() {
        // A search for this word returns power-link ads after the products.
        open("커피");
        RecyclerView list = results();
        waitFor(() -> texts(list).contains("매일 볶는 원두"));

        find(list, R.id.moreLayout).performClick();
        // 600 ms of looper time rather than the usual 50, so that anything the tap posts with a
        // delay has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web view is given the ad's target through the url_to_go extra, which names the
        // product number.
        assertTrue(next.getStringExtra("url_to_go").contains("prdNo=5000302"));
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyMessage() {
        // The search is typed and sent with the find button, as a user would, rather than passed
        // in the intent.
        open(null);
        input().setText("없는상품");
        activity.findViewById(R.id.iv_btn_search_word_find).performClick();

        // The empty message is looked for anywhere under the body frame, since it is not a list
        // row.
        waitFor(() -> texts(activity.findViewById(R.id.fl_body)).contains("검색 결과가 없습니다"));
    }

    // ---- helpers ----


    /** Serves a copy of the stand-in's catalogue in which every product carries the tag (12 products: two pages). */
    private static void useCatalogWithTagOnEveryProduct(String tag) throws Exception {
        // Reads the default catalogue, appends the tag to every product's tags array, writes the
        // result to a temporary file and points the server at that file.
        JsonObject catalog;
        try (InputStream in = catalogStream()) {
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            JsonArray tags = p.getAsJsonObject().getAsJsonArray("tags");
            tags.add(tag);
        }
        // The temporary file is removed when the JVM exits; tearDown clears the property before
        // that.
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("shopserver.catalog", file.getAbsolutePath());
        // The server is reset after the property is set so that it serves the rewritten catalogue
        // from this point on.
        ShopServer.reset();
    }

    /**
     * Looks for catalog.json on the classpath next to ShopServer first, then at two relative paths
     * so the lookup works from either working directory, and fails loudly if none exists.
     */
    private static InputStream catalogStream() throws Exception {
        InputStream in = ShopServer.class.getResourceAsStream("catalog.json");
        if (in != null) return in;
        for (String name : new String[]{"stubs/stubserver/catalog.json", "../stubs/stubserver/catalog.json"}) {
            Path path = Paths.get(name);
            if (Files.exists(path)) return Files.newInputStream(path);
        }
        throw new IllegalStateException("catalog.json not found");
    }

    private void open(String searchWord) {
        // The optional SEARCH_WORD extra makes the screen search at once instead of opening on the
        // keyword page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchV3Activity.class);
        if (searchWord != null) intent.putExtra("SEARCH_WORD", searchWord);
        // setup() takes the activity through create, start, resume and visible, and the controller
        // is kept for tearDown.
        controller = Robolectric.buildActivity(SearchV3Activity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Taps the child of the group whose texts hold the given text. */
    private void tapChildWithText(ViewGroup group, String text) {
        // The matching child itself is clicked when it has a click listener or is not a group;
        // otherwise its first child is clicked, for rows whose listener sits one level down.
        // Throws if no child matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                View child = group.getChildAt(i);
                (child.hasOnClickListeners() || !(child instanceof ViewGroup) ? child : ((ViewGroup) child).getChildAt(0)).performClick();
                return;
            }
        }
        throw new AssertionError("no child with " + text);
    }

    private EditText input() {
        return activity.findViewById(R.id.et_search_input);
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.rcv_search_result);
    }

    /**
     * Returns null when the table is empty, which the tests assert directly.
     */
    private static ShockingDealsDb.SearchRecentWord[] recentWords() {
        return ShockingDealsApplication.mDB.getAllSearchRecentWords();
    }

    private static List<BaseCellModel> cells(RecyclerView list) {
        // Works only while the result list's adapter is a CellAdapter; the cells are its model
        // items, not the laid-out views.
        return ((CellAdapter) list.getAdapter()).getItems();
    }

    /**
     * Counts only CommonProduct cells, so header, filter, ad and empty rows are not counted; gives
     * 0 while no adapter is set yet.
     */
    private static int products(RecyclerView list) {
        int n = 0;
        if (list.getAdapter() == null) return 0;
        for (BaseCellModel cell : cells(list)) {
            if (cell instanceof CommonProduct) n++;
        }
        return n;
    }

    /** The first view with this id inside the list's laid-out rows. */
    private View find(RecyclerView list, int id) {
        // Only rows currently attached to the list are searched, so a view in a row scrolled off
        // screen is not found.
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no such view in the list");
    }

    private static boolean shown(View v) {
        return v != null && v.isShown();
    }

    /** The texts of the visible TextViews under v, one a line. */
    private String texts(View v) {
        // Lays out first so that freshly bound rows are included in the text.
        layout();
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A view that is not VISIBLE is skipped with all its children, so hidden or gone text
        // never matches.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /**
     * Measures and lays out the whole decor view at an exact 1080x1920, so RecyclerViews bind and
     * attach rows without a real frame being drawn.
     */
    private void layout() {
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        // Advances the main looper by 50 ms of looper time, running whatever is due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and lays the screen out) until done holds. */
    private void waitFor(BooleanSupplier done) {
        // The 15-second limit is wall-clock time, because responses arrive from the server on
        // other threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The check always comes right after a layout, so conditions on rows see the latest
            // adapter contents.
            layout();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            try {
                // The short real sleep gives background threads time to deliver responses between
                // looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
