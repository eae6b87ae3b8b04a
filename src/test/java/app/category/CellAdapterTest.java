/*
 * Checks CellAdapter against JSON cells parsed by the app's own parser. It covers which cells
 * become rows, their view types and texts, the row width, and what product and coupon taps do.
 * show builds a fresh BaseActivity holding a RecyclerView with a fresh adapter and lays it out by
 * hand, so row and text can reach bound holders without a running frame loop.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedList;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CellAdapterTest {

    /**
     * Each cell names its group in groupName and carries its data under a key of the same name.
     */
    private static final String TITLE = "{\"groupName\":\"titleBar\",\"titleBar\":{\"titleText\":\"오늘의 추천\",\"tabId\":\"1\"}}";
    private static final String PRODUCT = "{\"groupName\":\"commonProduct\",\"commonProduct\":{\"prdNo\":\"1001\",\"prdNm\":\"가벼운 운동화\","
            + "\"finalDscPrc\":\"29,000\",\"selPrc\":\"39,000\",\"discountRate\":\"25\",\"selQty\":\"0\"}}";
    private static final String BANNER = "{\"groupName\":\"lineBanner\",\"lineBanner\":{\"dispObjLnkUrl\":\"http://m.shop.example/event/1\","
            + "\"lnkBnnrImgUrl\":\"http://cdn.shop.example/img/b.png\"}}";
    private static final String COUPON_BAR = "{\"groupName\":\"couponInfoBar\",\"couponInfoBar\":{\"text\":\"받을 수 있는 쿠폰\"}}";
    /**
     * cupnDownUrl points at the ShopServer host, and cupnNo=7001 is what the download test looks
     * for among the recorded requests.
     */
    private static final String COUPON = "{\"groupName\":\"couponInfo\",\"couponInfo\":{\"cupnKindNm\":\"장바구니 쿠폰\",\"cupnDscStr\":\"3,000원\","
            + "\"limitStr\":\"20,000원 이상\",\"cupnDownUrl\":\"http://m.shop.example/MW/api/app/shockingdeal/coupon/downloadCoupon.tmall?cupnNo=7001\"}}";

    private BaseActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    /** Parses the cells with the app's parser and shows them in a laid-out list. */
    private void show(String... cells) {
        // The cells go into the contents array, which the parser reads into RecommendData.
        String json = "{\"contents\":[" + String.join(",", cells) + "]}";
        ShockingDealsApplication app = (ShockingDealsApplication) RuntimeEnvironment.getApplication();
        LinkedList<BaseCellModel> models = app.getApiController().getDataParser().fromJson(json, RecommendData.class).getContents();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CellAdapter adapter = new CellAdapter();
        adapter.setItems(models);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 720 by 6000 layout binds every row at once: 6000 pixels leave room for all rows
        // here, and a row that was never laid out has no holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
    }

    private View row(int position) {
        // Throws NullPointerException for a position with no bound holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void cellListBecomesRowsWithTheirTexts() {
        // Five cells give four rows because noSuchGroup is dropped, so COUPON_BAR moves to
        // position 2 and BANNER to position 3.
        show(TITLE, PRODUCT, "{\"groupName\":\"noSuchGroup\"}", COUPON_BAR, BANNER);

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals(9, adapter.getItemViewType(0));
        assertEquals(4, adapter.getItemViewType(1));
        assertEquals(48, adapter.getItemViewType(2));
        assertEquals(7, adapter.getItemViewType(3));
        assertEquals("오늘의 추천", text(0, R.id.tv_title));
        assertEquals("가벼운 운동화", text(1, R.id.tv_title));
        // tv_price shows finalDscPrc, and tv_discount_price shows selPrc.
        assertEquals("29,000", text(1, R.id.tv_price));
        assertEquals("39,000", text(1, R.id.tv_discount_price));
        assertEquals("받을 수 있는 쿠폰", text(2, R.id.tv_title));
        // Rows are inflated without a parent; the adapter still stretches them across the list.
        assertEquals(720, row(1).getWidth());
    }

    @Test
    public void cellWhoseRowMakesNoViewStaysAnEmptyRow() {
        // simpleProductList maps to a product row that only draws single products.
        show("{\"groupName\":\"simpleProductList\",\"simpleProductList\":[]}", TITLE);

        // The empty simpleProductList still takes position 0, and the title after it binds
        // normally at position 1.
        assertEquals(19, list.getAdapter().getItemViewType(0));
        assertFalse(row(0) instanceof android.view.ViewGroup);
        assertEquals("오늘의 추천", text(1, R.id.tv_title));
    }

    @Test
    public void tappingProductOpensItsDetail() {
        show(TITLE, PRODUCT);

        row(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        // productNo in the started intent comes from the cell's prdNo.
        assertEquals("1001", started.getStringExtra("productNo"));
    }

    @Test
    public void couponCellDownloadsAndShowsTheResult() throws Exception {
        // Reset here so the later request check runs against what this test sent.
        ShopServer.reset();
        show(COUPON_BAR, COUPON);
        TextView down = (TextView) row(1).findViewById(R.id.tv_coupon_down);

        down.performClick();
        AlertDialog dialog = null;
        // Up to 200 rounds of 50 ms, about 10 seconds. The sleep gives the download time to
        // answer, and each idle runs work posted to the main looper, such as showing the dialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }

        assertNotNull(dialog);
        assertEquals("쿠폰 1장이 발급되었습니다.", shadowOf(dialog).getMessage().toString());
        assertTrue(ShopServer.requests().stream().anyMatch(r -> r.contains("downloadCoupon.tmall") && r.contains("cupnNo=7001")));
        // Confirming the dialog and idling again lets the button switch to the complete text and
        // become disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.complete), down.getText().toString());
        assertFalse(down.isEnabled());
    }
}
