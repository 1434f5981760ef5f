package com.fennera.sdk;

import static com.fennera.sdk.SdkTestSupport.server;
import static com.fennera.sdk.SdkTestSupport.setMediaCode;
import static com.fennera.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.fennera.manager.SpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Retargeting data: visited products through FenneraService, the click on an ad, the daily alarm
 * and its receiver, and the frequency rules the banners and popups read that data by.
 */
@RunWith(RobolectricTestRunner.class)
public class RetargetingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serviceNotStartedInThisApp() throws Exception {
        // FenneraService keeps the application context in a static field; an earlier test's
        // application must not receive this test's products.
        Field f = FenneraService.class.getDeclaredField("sContext");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The host activity running FenneraSDK, as a host app starts it. */
    private ActivityController<FenneraSDKActivity> startHost() throws Exception {
        server();
        setMediaCode("fennera01");
        // A device has an ANDROID_ID (the click count's device key); Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return Robolectric.buildActivity(FenneraSDKActivity.class).setup();
    }

    private static ProductModel product(List<ProductModel> list, String url) {
        for (ProductModel pm : list) {
            if (url.equals(pm.getUrl())) return pm;
        }
        return null;
    }

    // ------------------------------------------------------------------------------- jobs

    @Test
    public void visitedProductsAreStoredForTheBannersAndPopups() {
        Robolectric.buildService(FenneraService.class).create();

        TargetingUtils.setWebCookieToTargetingInfo(app, "http://shop-a.example/goods?goodsno=P1001", "P1001",
                "shopa", "sc01", "PC1", 0, "Linen shirt", "29000", "http://img.example/prd/P1001.png", 0, 0, "", "");
        TargetingUtils.setWebCookieToTargetingInfo(app, "http://shop-c.example/event", "",
                "shopc", "sc03", "PC2", 0, "Spring sale", "15000", "http://img.example/prd/shopc.png", 0, 0, "", "");

        DBAdapter adapter = new DBAdapter(app);
        ArrayList<ProductModel> list = adapter.getProductTargetingInfoList();
        adapter.close();
        assertEquals(2, list.size());
        ProductModel withCode = product(list, "http://shop-a.example/goods?goodsno=P1001");
        // With a pcode the product is kept by its code; without one by its title, price and image.
        assertEquals("P1001", withCode.getPcode());
        assertEquals("shopa", withCode.getId());
        assertEquals("", withCode.getTitle());
        ProductModel withoutCode = product(list, "http://shop-c.example/event");
        assertEquals("", withoutCode.getPcode());
        assertEquals("Spring sale", withoutCode.getTitle());
        assertEquals("15000", withoutCode.getPrice());
        assertEquals("http://img.example/prd/shopc.png", withoutCode.getBannerPhotoURL());

        // The banners and popups read the newest stored product first, as an SR target.
        ProductModel shown = new FrequencyCheck(app).checkDataDB();
        assertEquals(list.get(0).getSeq(), shown.getSeq());
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_SR, shown.getTargetingSequence());
    }

    @Test
    public void clickOnAnAdCountsItRecordsTheConversionAndOpensTheLanding() throws Exception {
        ActivityController<FenneraSDKActivity> host = startHost();
        final DBAdapter adapter = new DBAdapter(app);
        // The media's campaigns (mc per image type) arrive from the server when FenneraSDK starts.
        assertTrue(waitFor(() -> adapter.getMcAdTypeInfoByImageType("a") != null, 10000));
        Robolectric.buildService(FenneraService.class).create();
        TargetingUtils.setWebCookieToTargetingInfo(app, "http://shop-c.example/event", "",
                "shopc", "sc03", "", 0, "Spring sale", "", "http://img.example/prd/shopc.png", 0, 0, "", "");

        final ProductModel[] picked = new ProductModel[1];
        final boolean[] script = new boolean[1];
        TargetingUtils.onLogic(app, (model, scriptFlag) -> {
            picked[0] = model;
            script[0] = scriptFlag;
        });
        assertTrue("a product without a pcode takes the script-less click path", script[0]);

        int clicks = server().count("C");
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearNextStartedActivities();
        TargetingUtils.onWebSiteOpen(host.get(), picked[0], script[0], "a");

        assertTrue(waitFor(() -> server().count("C") == clicks + 1, 10000));
        assertFalse(adapter.getCheckConversionCPC("http://shop-c.example/event").isEmpty());
        Intent landing = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(Uri.parse("http://shop-c.example/event"), landing.getData());
        // Five seconds later the clicked product is no longer a target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(adapter.getProductTargetingInfoList().isEmpty());
        adapter.close();

        // With no campaign for the ad's image type the landing still opens.
        TargetingUtils.onWebSiteOpen(host.get(), picked[0], script[0], "z");
        assertEquals(Uri.parse("http://shop-c.example/event"), shadowApp.getNextStartedActivity().getData());
    }

    @Test
    public void dailyAlarmStartsTheServiceThatStoresQueuedProducts() throws Exception {
        startHost();
        // A product sent before the service runs waits for it.
        TargetingUtils.setWebCookieToTargetingInfo(app, "http://shop-b.example/item?pno=P2001", "P2001",
                "shopb", "sc02", "", 0, "", "", "", 0, 0, "", "");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        PendingIntent operation = alarm.operation;
        assertEquals(ReBootReceiver.ACTION_ALARM_EVENT, shadowOf(operation).getSavedIntent().getAction());

        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowApp.getNextStartedService();
        assertNotNull("the receiver starts FenneraService when it is not running", started);
        assertEquals(FenneraService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FenneraService.class, started).create().startCommand(0, 1);

        DBAdapter adapter = new DBAdapter(app);
        ArrayList<ProductModel> list = adapter.getProductTargetingInfoList();
        assertEquals(1, list.size());
        assertEquals("P2001", list.get(0).getPcode());

        // Running already: the alarm starts nothing; boot: the receiver only checks the app's code.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FenneraService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        operation.send();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        assertTrue(shadowApp.hasReceiverForIntent(boot));
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedService());
        assertTrue(adapter.isAppInfoCurrentCode(app));
        adapter.close();
    }

    @Test
    public void newestAddressAndKeywordAreOnlyTheLastStored() throws Exception {
        DBAdapter adapter = new DBAdapter(app);
        adapter.insertURLTargetingInfo("shop-a.example/goods");
        adapter.insertKeyword("shirt");
        Thread.sleep(1100); // rows are read newest first by their date, which has whole seconds
        adapter.insertURLTargetingInfo("shop-b.example/lamp");
        adapter.insertKeyword("lamp");
        assertTrue(adapter.isFirstURLTargetingInfo("http://www.shop-b.example/lamp"));
        assertFalse(adapter.isFirstURLTargetingInfo("http://shop-a.example/goods"));
        assertTrue(adapter.isFirstKeywordTargetingInfo("lamp"));
        assertFalse(adapter.isFirstKeywordTargetingInfo("shirt"));
        adapter.close();
    }

    @Test
    public void productTableKeepsTheNewestTen() {
        DBAdapter adapter = new DBAdapter(app);
        for (int i = 1; i <= 11; i++) {
            adapter.insertProductTargetingInfo("http://shop-a.example/goods?goodsno=P" + i, "P" + i, "shopa", "sc01", "");
        }
        assertEquals(10, adapter.getProductTargetingInfoList().size());
        adapter.close();
    }

    @Test
    public void appInfoListHoldsTheStoredCodes() {
        DBAdapter adapter = new DBAdapter(app);
        adapter.insertAppInfo("code01");
        ArrayList<AppInfoModel> list = adapter.getAppInfoList();
        adapter.close();
        assertEquals(1, list.size());
        assertEquals("code01", list.get(0).getuCode());
    }

    // ------------------------------------------------------------------------------- frequency rules

    /** A visited product, stored as the advertiser's page hands it over. */
    private void storeProduct(String url, String pcode, String id) {
        TargetingUtils.setWebCookieToTargetingInfo(app, url, pcode, id, "sc", "", 0, "Item", "1000", "", 0, 0, "", "");
    }

    /** The banner shows the chosen target as often as the cap allows. */
    private static void showUpToTheCap(FrequencyCheck fc, String gubun) {
        for (int i = 0; i < FrequencyCheck.MAX_FREQUENCY_PRODUCT; i++) {
            fc.updateFrequency(gubun);
        }
    }

    @Test
    public void storedProductIsShownUpToTheCapThenTheNextOne() throws Exception {
        Robolectric.buildService(FenneraService.class).create();
        storeProduct("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa");
        Thread.sleep(1100); // rows are read newest first by their date, which has whole seconds
        storeProduct("http://shop-c.example/event", "", "shopc");
        DBAdapter adapter = new DBAdapter(app);
        ArrayList<ProductModel> stored = adapter.getProductTargetingInfoList();
        assertEquals("http://shop-c.example/event", stored.get(0).getUrl());

        FrequencyCheck fc = new FrequencyCheck(app);
        for (int i = 0; i < FrequencyCheck.MAX_FREQUENCY_PRODUCT; i++) {
            assertEquals(stored.get(0).getSeq(), fc.checkDataDB().getSeq());
            fc.updateFrequency("SR");
        }
        // The shown row goes; the next one is shown and, having a pcode, saved as the recommendation.
        assertEquals(stored.get(1).getSeq(), fc.checkDataDB().getSeq());
        assertEquals(1, adapter.getProductTargetingInfoList().size());
        assertEquals("P1001", fc.getRecommendationProductPcode());
        adapter.close();
    }

    @Test
    public void targetsComeInTheOrderProductRecommendationKeywordAddressThenStOrAd() {
        Robolectric.buildService(FenneraService.class).create();
        storeProduct("http://shop-a.example/goods?goodsno=P1001", "P1001", "shopa");
        ObserverUtils.onChange(app, null, "http://shop-b.example/lamp", null, null);
        FrequencyCheck fc = new FrequencyCheck(app);

        ProductModel shown = fc.checkDataDB();
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_SR, shown.getTargetingSequence());
        showUpToTheCap(fc, "SR");
        shown = fc.checkDataDB();
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_SP, shown.getTargetingSequence());
        assertEquals("P1001", shown.getPcode());
        assertEquals("shopa", shown.getId());
        showUpToTheCap(fc, "SP");
        shown = fc.checkDataDB();
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_KL, shown.getTargetingSequence());
        assertEquals("lamp", shown.getKeyword());
        showUpToTheCap(fc, "KL");
        shown = fc.checkDataDB();
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_UM, shown.getTargetingSequence());
        assertEquals("shop-b.example/lamp", shown.getUrl());
        showUpToTheCap(fc, "UM");
        String last = fc.checkDataDB().getTargetingSequence();
        assertTrue(last, TargetingUtils.TARGETING_SEQUENCE_ST.equals(last) || TargetingUtils.TARGETING_SEQUENCE_AD.equals(last));
    }

    @Test
    public void showingALowerTargetDeletesTheHigherOnesChosenBeforeIt() {
        Robolectric.buildService(FenneraService.class).create();
        storeProduct("http://shop-c.example/event", "", "shopc");
        ObserverUtils.onChange(app, null, "http://shop-b.example/lamp", null, null);
        DBAdapter adapter = new DBAdapter(app);
        FrequencyCheck fc = new FrequencyCheck(app);

        assertEquals(TargetingUtils.TARGETING_SEQUENCE_SR, fc.checkDataDB().getTargetingSequence());
        fc.updateFrequency("SR");
        assertEquals(1, adapter.getProductTargetingInfoList().size());
        fc.updateFrequency("KL");
        assertTrue(adapter.getProductTargetingInfoList().isEmpty());
        assertEquals(1, fc.getFrequencyCount());

        assertEquals(TargetingUtils.TARGETING_SEQUENCE_KL, fc.checkDataDB().getTargetingSequence());
        fc.updateFrequency("UM");
        assertTrue(adapter.getKeywordTargetingInfo().isEmpty());
        assertEquals(TargetingUtils.TARGETING_SEQUENCE_UM, fc.checkDataDB().getTargetingSequence());
        fc.updateFrequency("AD");
        assertTrue(adapter.getURLTargetingInfo().isEmpty());

        // After a failed answer the popups fall back to a script-less product and mark it as the
        // SR target under FrequencyCheck's keys (in the file FenneraSDK names), so it goes the same way.
        SpManager.setString(app, Key.CHILD_PACKAGE_NAME, app.getPackageName());
        storeProduct("http://shop-c.example/event", "", "shopc");
        TargetingUtils.onExceptionErrorDefence(app, pm -> { });
        assertEquals(adapter.getProductTargetingInfoList().get(0).getSeq(), fc.getSharedSeq());
        assertEquals(FrequencyCheck.FREQUENCY_TARGET_GUBUN_SR, fc.getFrequencyGubun());
        assertEquals(0, fc.getFrequencyCount());
        fc.updateFrequency("ST");
        assertTrue(adapter.getProductTargetingInfoList().isEmpty());
        adapter.close();
    }
}
