/*
 * Checks that AppSchemeUtil.isAppSchemeValid accepts the searchPage link with a percent-encoded
 * keyword and rejects an unknown page under the same scheme, with the plain Application so the
 * app's own start-up does not run.
 */
package com.renvadex.deals.v3.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSchemeUtilTest {

    @Test
    public void theSearchPageLinkThatTheMainScreenOpensIsValid() {
        assertTrue(AppSchemeUtil.isAppSchemeValid("shopapp://searchPage?searchKeyword=%EC%BB%A4%ED%94%BC"));
        assertFalse(AppSchemeUtil.isAppSchemeValid("shopapp://unknownPage"));
    }
}
