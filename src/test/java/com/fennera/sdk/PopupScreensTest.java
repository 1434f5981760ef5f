/*
 * Robolectric tests that drive the SDK's popup screens (PopupActivity, PopupManualActivity and
 * BannerSlideActivity) against the ad-server stub from SdkTestSupport. Each test seeds the local
 * database through DBAdapter with campaign rows and visited products, launches a screen with a
 * mode extra, and polls with SdkTestSupport.waitFor until the ViewPager holds the expected pages.
 * It then checks which controls are visible, the activity result, and the stub's "V" count. That
 * count is always read before the screen starts and compared as a delta, so requests from earlier
 * steps don't matter. Small helpers find the pager, the dot indicator and a page by its shown
 * price.
 */
package com.fennera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennera.manager.DateManager;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.AdDataForCallback;
import com.fennera.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {

    /** A host whose activity starts the SDK. */
    public static class SdkHost extends FenneraSDKActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // super runs first so FenneraSDKActivity's own onCreate work happens before any
            // content exists; the bare View is enough because these tests only look at the screens
            // the SDK starts.
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
        }
    }

    /**
     * One application context serves the database, the SpManager preferences and the secure
     * settings below, so all of them see the same state within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        // Fetched again before every test so each test counts against the stub that SdkTestSupport
        // hands out now.
        server = SdkTestSupport.server();
        // Robolectric has no ANDROID_ID; the count requests build their device key from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** The campaign rows of fennera01 as FenneraSDK stores them, and one visited product with a pcode. */
    private void storeCampaignsAndVisitedProduct() {
        DBAdapter db = new DBAdapter(app);
        // Without campaign rows like these the popups finish at once, as
        // popupsWithoutCampaignCloseAndShowTheScriptlessProductPage shows, so every test that
        // expects pages stores them first.
        db.insertMcAdInfoList(1012, 101, "a");
        db.insertMcAdInfoList(1013, 101, "c");
        db.insertMcAdInfoList(1014, 101, "e");
        // The visited product the popup targets; the pages it then shows come from the stub's
        // answer (one of them links to goodsno P1002), not from this row itself.
        db.insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa", "sc01", "G1");
    }

    private static <T extends Activity> ActivityController<T> launch(Class<T> type, int mode) {
        // The mode always travels under PopupActivity.KEY_MODE, whichever activity class is
        // launched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(PopupActivity.KEY_MODE, mode);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // when this returns; the controller is returned so a caller can destroy the activity
        // later.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T start(Class<T> type, int mode) {
        return launch(type, mode).get();
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private static boolean showsPages(Activity activity, int pages) {
        ViewPager pager = pager(activity);
        // Both counts must match because the adapter can report pages before the pager has added
        // its child views; for example, an adapter count of 2 with 0 children still reads false,
        // so waitFor keeps polling.
        return pager.getAdapter().getCount() == pages && pager.getChildCount() == pages;
    }

    private static ViewGroup dots(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.section_page_icon);
    }

    /** The pager's page that shows this price. */
    private static View pageWithPrice(Activity activity, String price) {
        ViewPager pager = pager(activity);
        // Walks the attached children instead of adapter positions, so a test doesn't depend on
        // which child holds which page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_price);
            // Matches the formatted text, not the raw value; a product priced "42000" is shown as
            // "42,000원". With no match the result is null, and the caller's next lookup then fails
            // the test.
            if (price.equals(text.getText().toString())) return pager.getChildAt(i);
        }
        return null;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsTheTargetedProductsAsCountedPagesAndOpensTheClickedAd() throws Exception {
        storeCampaignsAndVisitedProduct();
        SpManager.setBoolean(app, Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY, true);
        final int views = server.count("V");
        final PopupActivity popup = start(PopupActivity.class, PopupActivity.KEY_MODE_INTRO);

        // Two pages and two dots are expected, one for each product in the stub's answer to the
        // visited product.
        assertTrue(SdkTestSupport.waitFor(() -> showsPages(popup, 2), 10000));
        assertEquals(2, dots(popup).getChildCount());
        assertEquals(View.VISIBLE, dots(popup).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.checkbox).getVisibility());
        // Showing the first page counts one view.
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 1, 5000));
        pager(popup).setCurrentItem(1);
        // Turning to the second page counts a second view, so each page is counted as it is shown.
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 2, 5000));

        View page = pageWithPrice(popup, "15,000원");
        assertEquals("Shop A", text(page, R.id.text_title));
        // A click on a page's image starts an ACTION_VIEW intent for that product's landing page
        // and finishes the popup.
        page.findViewById(R.id.photo_ad).performClick();
        Intent open = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://shop-a.example/goods?goodsno=P1002", open.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupButtonsAndModes() throws Exception {
        // Intro mode without the today flag hides both the checkbox and the ok/cancel section,
        // leaving btn_close to end the screen.
        PopupActivity intro = start(PopupActivity.class, PopupActivity.KEY_MODE_INTRO);
        assertEquals(View.GONE, intro.findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.section_close_button).getVisibility());
        intro.findViewById(R.id.btn_close).performClick();
        assertTrue(intro.isFinishing());

        // Close mode swaps this: the today-close section is hidden and ok/cancel is shown, with ok
        // giving RESULT_OK and cancel RESULT_CANCELED.
        PopupActivity close = start(PopupActivity.class, PopupActivity.KEY_MODE_CLOSE);
        assertEquals(View.GONE, close.findViewById(R.id.section_today_close).getVisibility());
        assertEquals(View.VISIBLE, close.findViewById(R.id.section_close_button).getVisibility());
        close.findViewById(R.id.btn_ok).performClick();
        assertTrue(close.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());

        PopupActivity cancel = start(PopupActivity.class, PopupActivity.KEY_MODE_CLOSE);
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());

        SpManager.setBoolean(app, Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY, true);
        // Checking the box alone finishes the popup and stores DateManager.getDate() under
        // CHECK_CLOSE_POPUP_DATE.
        PopupActivity today = start(PopupActivity.class, PopupActivity.KEY_MODE_INTRO);
        ((CheckBox) today.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(today.isFinishing());
        assertEquals(DateManager.getDate(), SpManager.getString(app, Key.CHECK_CLOSE_POPUP_DATE));
    }

    @Test
    public void showFenneraPopupAdStartsTheManualPopupWithTheStoredProduct() throws Exception {
        SdkTestSupport.setMediaCode("fennera01");
        final SdkHost host = Robolectric.buildActivity(SdkHost.class).setup().get();
        // The SDK's own start (media code fennera01) stores the campaign rows; the test waits for
        // the "e" row before it adds a product.
        assertTrue(SdkTestSupport.waitFor(() -> TargetingUtils.getAdMcScriptInfo(app, "e") != null, 10000));
        new DBAdapter(app).insertProductTargetingInfo("http://shop-c.example/event", "Spring sale", "shopc", "sc03",
                "0", "http://img.example/ad/shopc_300x250.png", "G3");
        final int views = server.count("V");

        host.getFenneraSDK().showFenneraPopupAd(true, 1);
        // Robolectric only records the started intent, so the manual popup is built from that
        // intent by hand on the next line.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PopupManualActivity.class.getName(), started.intent.getComponent().getClassName());
        final PopupManualActivity popup = Robolectric.buildActivity(PopupManualActivity.class, started.intent).setup().get();

        assertTrue(SdkTestSupport.waitFor(() -> showsPages(popup, 1), 10000));
        View page = pager(popup).getChildAt(0);
        assertEquals("Spring sale", text(page, R.id.text_title));
        assertEquals(View.GONE, page.findViewById(R.id.text_price).getVisibility());
        // With a single page the dot indicator is hidden.
        assertEquals(View.GONE, dots(popup).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.section_close_button).getVisibility());
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 1, 5000));

        popup.findViewById(R.id.btn_ok).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
    }

    @Test
    public void manualPopupPagesComeFromTheAdDataAndItEndsWithoutData() throws Exception {
        storeCampaignsAndVisitedProduct();
        ArrayList<ProductModel> ads = new ArrayList<ProductModel>();
        // These two models, passed in through AdDataForCallback, become the pages directly; the
        // stored visited product does not replace them.
        ads.add(new ProductModel(0, "http://shop-a.example/goods?goodsno=P1001", "Shop A", "sc01", "Summer linen",
                "29000", "", "http://img.example/prd/P1001.png", "", "shopa", 0, 0, "", "", "SR", "", ""));
        ads.add(new ProductModel(0, "http://shop-b.example/item?pno=P2001", "Shop B", "sc02", "LED lamp",
                "42000", "", "http://img.example/prd/P2001.png", "", "shopb", 0, 0, "", "", "SR", "", ""));
        final int views = server.count("V");
        Intent intent = new Intent(app, PopupManualActivity.class)
                .putExtra(PopupManualActivity.KEY_MODE, PopupManualActivity.KEY_MODE_INTRO)
                .putExtra(Key.FENNERA_POPUP_AD_DATA_KEY, new AdDataForCallback(false, ads, "SR"));
        final PopupManualActivity popup = Robolectric.buildActivity(PopupManualActivity.class, intent).setup().get();

        assertTrue(SdkTestSupport.waitFor(() -> showsPages(popup, 2), 10000));
        assertEquals(2, dots(popup).getChildCount());
        // The raw price "42000" of the second model is looked up as "42,000원".
        assertEquals("Shop B", text(pageWithPrice(popup, "42,000원"), R.id.text_title));
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 1, 5000));

        // An intent that carries no ad data makes the manual popup finish straight away with
        // RESULT_OK.
        Intent noData = new Intent(app, PopupManualActivity.class).putExtra("script", false);
        PopupManualActivity empty = Robolectric.buildActivity(PopupManualActivity.class, noData).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
    }

    @Test
    public void emptyAnswerOrNoProductListShowsTheStoredScriptlessProductAndCountsIt() throws Exception {
        DBAdapter db = new DBAdapter(app);
        // The stand-in has no ads for this campaign, so the banner answer is empty.
        db.insertMcAdInfoList(9013, 101, "c");
        db.insertProductTargetingInfo("http://shop-c.example/event", "Spring sale", "shopc", "sc03",
                "0", "http://img.example/ad/shopc_300x250.png", "G3");
        // Older than the visited product, so the popup targets that one and falls back to this one.
        db.getWritableDatabase().execSQL("UPDATE " + DBAdapter.TABLE_PRODUCT_INFO + " SET " + DBAdapter.COL_DATE + " = '2000-01-01 00:00:00'");
        db.close();
        db.insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa", "sc01", "G1");
        final int views = server.count("V");

        // The intro popup counts one view for the fallback product.
        start(PopupActivity.class, PopupActivity.KEY_MODE_INTRO);
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 1, 10000));
        // The banner slide counts its own view, bringing the total to two.
        start(BannerSlideActivity.class, BannerSlideActivity.KEY_MODE_INTRO);
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 2, 10000));

        Intent intent = new Intent(app, PopupManualActivity.class)
                .putExtra(Key.FENNERA_POPUP_AD_DATA_KEY, new AdDataForCallback(false, null, "SR"));
        final PopupManualActivity manual = Robolectric.buildActivity(PopupManualActivity.class, intent).setup().get();
        assertFalse(manual.isFinishing());
        assertTrue(SdkTestSupport.waitFor(() -> showsPages(manual, 1), 10000));
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 3, 5000));
    }

    @Test
    public void popupsWithoutCampaignCloseAndShowTheScriptlessProductPage() throws Exception {
        DBAdapter db = new DBAdapter(app);
        db.insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa", "sc01", "G1");
        for (Class<? extends Activity> type : Arrays.asList(PopupActivity.class, BannerSlideActivity.class)) {
            // With a product stored but no campaign rows, each screen is expected to be finishing
            // right after setup.
            ActivityController<? extends Activity> closed = launch(type, PopupActivity.KEY_MODE_INTRO);
            assertTrue(type.getName(), closed.get().isFinishing());
            // As the system does with a finished activity; its pager would otherwise be laid out
            // again after the next popup has changed the shared page count.
            closed.destroy();
        }

        // Removes the visited product so only the scriptless product is left; with that alone both
        // screens stay open with one page.
        db.getWritableDatabase().execSQL("DELETE FROM " + DBAdapter.TABLE_PRODUCT_INFO);
        db.insertProductTargetingInfo("http://shop-c.example/event", "Spring sale", "shopc", "sc03",
                "0", "http://img.example/ad/shopc_300x250.png", "G3");
        db.close();
        for (Class<? extends Activity> type : Arrays.asList(PopupActivity.class, BannerSlideActivity.class)) {
            final Activity popup = start(type, PopupActivity.KEY_MODE_INTRO);
            assertTrue(SdkTestSupport.waitFor(() -> showsPages(popup, 1), 10000));
            // The name of the class goes into the assertion message so a failure shows which
            // screen broke.
            assertEquals(type.getName(), View.VISIBLE, popup.getWindow().getDecorView().getVisibility());
            assertFalse(popup.isFinishing());
        }
    }

    @Test
    public void bannerSlideShowsTheTargetedProductsAsSlidingPages() throws Exception {
        storeCampaignsAndVisitedProduct();
        final int views = server.count("V");
        // Close mode shows the ok/cancel section in the slide too.
        final BannerSlideActivity slide = start(BannerSlideActivity.class, BannerSlideActivity.KEY_MODE_CLOSE);

        assertTrue(SdkTestSupport.waitFor(() -> showsPages(slide, 2), 10000));
        assertEquals(2, dots(slide).getChildCount());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.section_close_button).getVisibility());
        // Shop A's stub price of 29000 is shown as "29,000원".
        assertEquals("Shop A", text(pageWithPrice(slide, "29,000원"), R.id.text_title));
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 1, 5000));
        pager(slide).setCurrentItem(1);
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 2, 5000));
        // Paging does not end the slide, unlike the click on a popup page.
        assertFalse(slide.isFinishing());
    }
}
