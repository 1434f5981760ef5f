/*
 * Robolectric tests for RectBannerView placed in an activity layout. They cover the init-broadcast
 * path, list and image-only layouts, the refresh timer, the rotation of stored products through
 * RotationFragment, and the reporting of no-ad results by callback or broadcast. Both host
 * activities build a FrameLayout holding a banner made with the two-argument constructor under one
 * fixed id, which also serves as the container id for rotation fragments. Banner work posted to
 * the main looper with a delay only runs when the test moves the looper clock on, so await and
 * idle advance it, while plain waitFor is used where no delayed post is involved. Values set
 * through SpManager before the init broadcast decide which answer the banner shows.
 */
package com.fennera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.AdCallbackResult;
import com.fennera.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RectBannerViewTest {

    /**
     * One id shared by both hosts; findViewById and FragmentManager.findFragmentById both look the
     * banner up by it.
     */
    private static final int BANNER_ID = 0x7f0a0fff;

    /** A host whose activity starts the SDK, with the banner in its layout. */
    public static class SdkHost extends FenneraSDKActivity {
        RectBannerView banner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(hostLayout(this));
            // banner stays null until onCreate has run, so tests read it only after setup().
            banner = (RectBannerView) findViewById(BANNER_ID);
        }
    }

    /** A plain host activity with the banner in its layout. */
    public static class PlainHost extends Activity {
        RectBannerView banner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(hostLayout(this));
            banner = (RectBannerView) findViewById(BANNER_ID);
        }
    }

    /** The two-argument constructor is the one XML inflation uses. */
    static View hostLayout(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        RectBannerView banner = new RectBannerView(activity, null);
        banner.setId(BANNER_ID);
        root.addView(banner);
        return root;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        // Robolectric has no ANDROID_ID; the count requests build their device key from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Like SdkTestSupport.waitFor, but lets the main looper's clock run on, for delayed posts. */
    static boolean await(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        // Each poll first moves the clock 20 ms, so posts with a delay become due while polling
        // goes on.
        return SdkTestSupport.waitFor(() -> {
            idle(20);
            return condition.call();
        }, timeoutMillis);
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the given span, in order, and moves
        // the looper's clock by that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private PlainHost plainHostWithBanner(String s, String us) throws Exception {
        // The banner reads these two values when the init broadcast arrives; the tests give each
        // pair its own answer shape, for example "bs101" a list of two ads and "bs202" a single
        // image.
        SpManager.setString(app, Key.FENNERA_MEDIA_BANNER_S_VALUE, s);
        SpManager.setString(app, Key.FENNERA_MEDIA_US_VALUE, us);
        final PlainHost host = Robolectric.buildActivity(PlainHost.class).setup().get();
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(Key.BROADCAST_INIT_BANNER));
        // Plain waitFor is enough here because the ad shows without a delayed post.
        assertTrue(SdkTestSupport.waitFor(() -> shownAd(host.banner) != null, 10000));
        return host;
    }

    /** The banner's ad layout once the answer has filled it, else null. */
    private static ViewGroup shownAd(RectBannerView banner) {
        // The banner's first child is the ad layout; an empty layout also returns null, so waiting
        // for non-null skips the moment before the answer is filled in.
        if (banner.getChildCount() == 0) return null;
        ViewGroup layout = (ViewGroup) banner.getChildAt(0);
        return layout.getChildCount() > 0 ? layout : null;
    }

    private static String title(View view) {
        // text_title_00 exists only on rotation-fragment pages, so null here means no product page
        // is shown yet.
        TextView title = (TextView) view.findViewById(R.id.text_title_00);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void sdkInitBroadcastShowsTheProductAdAndItsClickOpensTheLanding() throws Exception {
        SdkTestSupport.setMediaCode("fennera03");
        final SdkHost host = Robolectric.buildActivity(SdkHost.class).setup().get();

        // Waits for visibility as well as content, which in this test only comes after a delayed
        // post, hence await rather than waitFor.
        assertTrue(await(() -> shownAd(host.banner) != null
                && shownAd(host.banner).getVisibility() == View.VISIBLE, 10000));
        ViewGroup ad = shownAd(host.banner);
        assertEquals("Wool scarf", ((TextView) ad.findViewById(R.id.t_title)).getText().toString());
        assertEquals("19,000원", ((TextView) ad.findViewById(R.id.t_price)).getText().toString());
        assertNotNull(ad.findViewById(R.id.mark_img));

        // The click opens a landing address whose query carries the click type C, the uid, sc and
        // pcode, with an empty au_id.
        ad.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://landing.example/servlet/SdkCount?type=C&uid=shope&sc=sc05&pcode=P5001&au_id=",
                open.getDataString());
    }

    @Test
    public void severalAdsShowAsAListInTheInflatedView() throws Exception {
        PlainHost host = plainHostWithBanner("bs101", "101");
        ListView list = (ListView) shownAd(host.banner).getChildAt(0);
        // Two ads make the banner inflate a ListView of AdItem rows instead of a single ad view.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Linen shirt", ((AdItem) list.getAdapter().getItem(0)).title);
        assertEquals("Spring sale", ((AdItem) list.getAdapter().getItem(1)).title);
    }

    @Test
    public void imageOnlyAdWithoutPcodeAndNoAdWithoutSValueOrNetwork() throws Exception {
        PlainHost host = plainHostWithBanner("bs202", "202");
        ViewGroup ad = shownAd(host.banner);
        // An image-only answer shows just the t_img ImageView, with no title view.
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        assertEquals(R.id.t_img, ad.getChildAt(0).getId());
        assertNull(ad.findViewById(R.id.t_title));
        ad.performClick();
        // Without a pcode the click address keeps the pcode parameter but leaves it empty.
        assertEquals("http://landing.example/servlet/SdkCount?type=C&uid=shopd&sc=sc04&pcode=&au_id=",
                shadowOf(host).getNextStartedActivity().getDataString());

        // With an empty S value the next init broadcast leaves the banner with no children.
        SpManager.setString(app, Key.FENNERA_MEDIA_BANNER_S_VALUE, "");
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(Key.BROADCAST_INIT_BANNER));
        idle(100);
        assertEquals(0, host.banner.getChildCount());

        SpManager.setString(app, Key.FENNERA_MEDIA_BANNER_S_VALUE, "bs202");
        // With no active network the banner is likewise left empty, even with a valid S value
        // restored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(Key.BROADCAST_INIT_BANNER));
        idle(100);
        assertEquals(0, host.banner.getChildCount());
    }

    @Test
    public void rotationTimerReloadsTheBannerAfterTheRefreshDelay() throws Exception {
        PlainHost host = plainHostWithBanner("bs303", "303");
        View first = host.banner.getChildAt(0);
        host.banner.setRefreshDelayed(120000);
        host.banner.startRotationTimer();

        // The reload is expected after 120 s but within 125 s; the view is still the same one at
        // exactly 120 s and replaced 5 s later, which also sets RECT_BANNER_REFRESH.
        idle(120000);
        assertSame(first, host.banner.getChildAt(0));
        idle(5000);
        assertNotSame(first, host.banner.getChildAt(0));
        assertTrue(SpManager.getBoolean(app, Key.RECT_BANNER_REFRESH));
    }

    @Test
    public void shortDelayIsIgnoredAndPauseOrDetachStopsTheRefresh() throws Exception {
        PlainHost host = plainHostWithBanner("bs303", "303");
        View first = host.banner.getChildAt(0);
        host.banner.setRefreshDelayed(150000);
        // A delay shorter than one already set is ignored, so the getter still gives 150000.
        host.banner.setRefreshDelayed(60000);
        assertEquals(150000, host.banner.getRectBannerRefreshDelayed());

        host.banner.startRotationTimer();
        // 125 s is below the 150 s delay, so nothing has reloaded yet.
        idle(125000);
        assertSame(first, host.banner.getChildAt(0));
        host.banner.onPause();
        // 185 s have now passed in total, past the delay, but the pause has stopped the timer.
        idle(60000);
        assertSame(first, host.banner.getChildAt(0));

        host.banner.startRotationTimer();
        ((ViewGroup) host.banner.getParent()).removeView(host.banner);
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(Key.BROADCAST_INIT_BANNER));
        idle(300000);
        assertSame(first, host.banner.getChildAt(0));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.intentFilter.hasAction(Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT));
        }
    }

    private void storeTwoProducts() {
        DBAdapter db = new DBAdapter(app);
        // One campaign row of type "a" and two priced products with images, the input the rotation
        // tests show in turn.
        db.insertMcAdInfoList(1012, 101, "a");
        db.insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P1001", "Linen shirt", "shopa", "sc01",
                "29000", "http://img.example/prd/P1001.png", "G1");
        db.insertProductTargetingInfo("http://shop-b.example/item?pno=P2001", "Desk lamp", "shopb", "sc02",
                "42000", "http://img.example/prd/P2001.png", "G2");
    }

    @Test
    public void showFenneraAdRotatesStoredProductsCountsViewsAndOpensTheClickedOne() throws Exception {
        storeTwoProducts();
        final int views = server.count("V");
        final int clicks = server.count("C");
        final PlainHost host = Robolectric.buildActivity(PlainHost.class).setup().get();

        host.banner.setRotationMode(2);
        host.banner.showFenneraAd(true);
        assertTrue(SdkTestSupport.waitFor(() -> title(host.banner) != null, 10000));
        // Two products stored, so the view count rises by two.
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") == views + 2, 5000));
        Fragment shown = host.getFragmentManager().findFragmentById(BANNER_ID);
        assertTrue(shown instanceof RotationFragment);
        String firstTitle = title(host.banner);

        host.banner.startRotationTimer();
        // 5 s is enough for the timer to show the other product in a new RotationFragment.
        idle(5000);
        Fragment next = host.getFragmentManager().findFragmentById(BANNER_ID);
        assertTrue(next instanceof RotationFragment);
        assertNotSame(shown, next);
        String nextTitle = title(host.banner);
        assertFalse(firstTitle.equals(nextTitle));
        // The transition of rotation mode 2 (Fragment's hidden getNextAnim holds its enter animator).
        Method nextAnim = Fragment.class.getDeclaredMethod("getNextAnim");
        nextAnim.setAccessible(true);
        assertEquals(R.animator.mobion__horizontal_right_in, nextAnim.invoke(next));

        host.banner.findViewById(R.id.text_title_00).performClick();
        // The landing depends on which product the rotation ended on, so the expected address is
        // picked from the title shown.
        String landing = "Desk lamp".equals(nextTitle) ? "http://shop-b.example/item?pno=P2001"
                : "http://shop-a.example/goods?goodsno=P1001";
        assertEquals(landing, shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(SdkTestSupport.waitFor(() -> server.count("C") == clicks + 1, 5000));

        // A second show on the same banner shows the list's first product again.
        host.banner.showFenneraAd(true);
        // Waits for a fragment other than next, because the previous fragment still has a title
        // while the new one loads.
        assertTrue(SdkTestSupport.waitFor(() -> host.getFragmentManager().findFragmentById(BANNER_ID) != next
                && title(host.banner) != null, 10000));
        assertEquals(firstTitle, title(host.banner));
    }

    @Test
    public void rotationFragmentMadeByTheSystemShowsTheImageBanner() {
        PlainHost host = Robolectric.buildActivity(PlainHost.class).setup().get();
        ProductModel model = new ProductModel();
        model.setGubun("AD");
        RotationFragment fragment = new RotationFragment();
        fragment.setProductModel(model);
        // commitNow adds the fragment at once, so getView is available on the next line.
        host.getFragmentManager().beginTransaction().add(BANNER_ID, fragment).commitNow();
        // A model of gubun "AD" makes the fragment show a FitWidthImageView.
        assertTrue(((ViewGroup) fragment.getView()).getChildAt(0) instanceof FitWidthImageView);
    }

    @Test
    public void nothingStoredReportsNoAdToTheCallbackOrElseByBroadcast() throws Exception {
        PlainHost host = Robolectric.buildActivity(PlainHost.class).setup().get();
        FenneraSdkTest.Calls recorder = new FenneraSdkTest.Calls();
        host.banner.setIFenneraAdCallback(recorder);
        host.banner.showFenneraAd(true);
        SdkTestSupport.waitFor(() -> !recorder.lines.isEmpty(), 3000);
        // The recorder gives one line per callback call; with nothing stored, one failure line is
        // reported.
        assertEquals("[failed a -222 true]", recorder.lines.toString());

        host.banner.removeIFenneraAdCallback();
        // Without a callback the same failure is sent as an application broadcast; the loop keeps
        // the last such intent.
        host.banner.showFenneraAd(true);
        idle(100);
        Intent result = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Key.BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT.equals(sent.getAction())) result = sent;
        }
        assertNotNull(result);
        AdCallbackResult adResult = result.getParcelableExtra(Key.BROADCAST_AD_CALLBACK);
        assertFalse(adResult.isSuccess());
        assertEquals(-222, adResult.getResCode());
        assertEquals("a", adResult.getAdType());
        // The recorder still has one line, so the removed callback was not called again.
        assertEquals(1, recorder.lines.size());

        // Once products are stored, a new show rolls them as a first show does.
        storeTwoProducts();
        final int views = server.count("V");
        host.banner.showFenneraAd(true);
        assertTrue(SdkTestSupport.waitFor(() -> title(host.banner) != null && server.count("V") == views + 2, 10000));
        String firstTitle = title(host.banner);
        host.banner.startRotationTimer();
        idle(5000);
        // After the failures, a show with stored products rotates them as a first show does.
        assertFalse(firstTitle.equals(title(host.banner)));
    }

    @Test
    public void sdkManualOpenLoadsTheTargetedAdsThatShowFenneraAdFalseShows() throws Exception {
        SdkTestSupport.setMediaCode("fennera01");
        final SdkHost host = Robolectric.buildActivity(SdkHost.class).setup().get();
        // The SDK's own start first: the campaign rows and the banner of the init broadcast.
        assertTrue(await(() -> shownAd(host.banner) != null
                && TargetingUtils.getAdMcScriptInfo(app, "a") != null, 10000));
        new DBAdapter(app).insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa",
                "sc01", "G1");
        final FenneraSdkTest.Calls recorder = new FenneraSdkTest.Calls();
        // In manual process mode the banner is expected to load and report without adding a
        // fragment, as the callback line and the null fragment check show.
        host.banner.setManualProccess(true);
        host.banner.setIFenneraAdCallback(recorder);
        final int views = server.count("V");

        host.getFenneraSDK().showFenneraRectBannerAd(false);
        assertTrue(SdkTestSupport.waitFor(() -> !recorder.lines.isEmpty(), 10000));
        assertEquals("[loaded a false]", recorder.lines.toString());
        assertNull(host.getFragmentManager().findFragmentById(BANNER_ID));

        // showFenneraAd(false) then shows what the earlier call loaded, with the targeted
        // product's title.
        host.banner.showFenneraAd(false);
        assertTrue(SdkTestSupport.waitFor(() -> title(host.banner) != null, 10000));
        assertEquals("Shop A", title(host.banner));
        assertTrue(SdkTestSupport.waitFor(() -> server.count("V") > views, 5000));
    }

    @Test
    public void manualOpenWithoutCampaignRowReportsItsFailureCode() throws Exception {
        // This media code leaves no campaign row of type "a", and the manual load reports a
        // failure code instead of "loaded".
        SdkTestSupport.setMediaCode("fennera09");
        final SdkHost host = Robolectric.buildActivity(SdkHost.class).setup().get();
        final FenneraSdkTest.Calls recorder = new FenneraSdkTest.Calls();
        host.banner.setManualProccess(true);
        host.banner.setIFenneraAdCallback(recorder);

        host.getFenneraSDK().showFenneraRectBannerAd(false);
        assertTrue(SdkTestSupport.waitFor(() -> !recorder.lines.isEmpty(), 5000));
        assertEquals("[failed a -111 false]", recorder.lines.toString());
    }
}
