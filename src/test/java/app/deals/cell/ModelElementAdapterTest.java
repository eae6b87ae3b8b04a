/*
 * Checks that the application's own JSON parser turns a contents array into cell models chosen by
 * each entry's groupName. The test reaches the parser through the app that Robolectric built from
 * the Config, so it exercises the same parser the app uses. It then inspects the resulting list.
 */
package app.deals.cell;

import static org.junit.Assert.assertEquals;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.LineBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShockingDealsApplication.class)
public class ModelElementAdapterTest {

    @Test
    public void cellListIsParsedByGroupName() {
        // Two entries: a known group whose fields sit in an object keyed by the group name, and a
        // group that no cell type is registered for.
        String json = "{\"contents\":["
                + "{\"groupName\":\"lineBanner\",\"lineBanner\":{\"lnkBnnrImgUrl\":\"http://img.shop.example/b.png\"}},"
                + "{\"groupName\":\"noSuchGroup\"}]}";
        ShockingDealsApplication app = (ShockingDealsApplication) RuntimeEnvironment.getApplication();

        RecommendData data = app.getApiController().getDataParser().fromJson(json, RecommendData.class);

        // The unlisted group gives no cell; lineBanner is read from its inner object and keeps the outer groupName.
        LinkedList<BaseCellModel> cells = data.getContents();
        // Two entries go in and one cell comes out, so the unknown group is dropped from the list.
        assertEquals(1, cells.size());
        LineBanner banner = (LineBanner) cells.get(0);
        assertEquals("lineBanner", banner.getGroupName());
        assertEquals("http://img.shop.example/b.png", banner.getLnkBnnrImgUrl());
    }
}
