/*
 * Keeps the application context in a static field from onCreate on, so sendPage can save products
 * without a Context. Products sent before that wait in sPendingList and are saved in order when
 * the service is created. sPendingList is also the lock that guards sContext. Each save opens and
 * closes its own DBAdapter.
 */
package com.fennera.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennera.manager.LogPrint;

import java.util.ArrayList;

/**
 * 리타게팅 상품정보를 DB 에 저장하는 서비스. ReBootReceiver 가 알람마다 실행 여부를 확인하고 시작한다.
 * sendPage 는 Context 없이 불리므로 서비스가 애플리케이션 Context 를 가지고 있다가 쓰며,
 * 서비스가 시작되기 전에 받은 상품은 시작할 때 저장한다.
 */
public class FenneraService extends Service {

    private static Context sContext;
    private static final ArrayList<ProductModel> sPendingList = new ArrayList<ProductModel>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogPrint.d("FenneraService", "onCreate()");
        // Setting sContext and draining the list under the same lock means a concurrent sendPage
        // either queues before the drain or sees sContext set; it can never queue after the drain.
        synchronized (sPendingList) {
            sContext = getApplicationContext();
            for (ProductModel model : sPendingList) {
                savePage(sContext, model);
            }
            sPendingList.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    /**
     * 광고주 스크립트가 전달한 상품정보를 리타게팅 상품으로 저장한다.
     */
    public static void sendPage(ProductModel model) {
        synchronized (sPendingList) {
            if (sContext == null) {
                sPendingList.add(model);
                return;
            }
        }
        // The save runs outside the lock on the caller's thread.
        savePage(sContext, model);
    }

    /**
     * PCODE 가 있으면 PCODE 로, 없으면 제목/가격/이미지로 저장한다.
     */
    private static void savePage(Context context, ProductModel model) {
        DBAdapter adapter = new DBAdapter(context);
        try {
            if (!TextUtils.isEmpty(model.getPcode())) {
                adapter.insertProductTargetingInfo(model.getUrl(), model.getPcode(), model.getId(),
                        model.getSiteCode(), model.getProductCode());
            } else {
                adapter.insertProductTargetingInfo(model.getUrl(), model.getTitle(), model.getId(),
                        model.getSiteCode(), model.getPrice(), model.getBannerPhotoURL(), model.getProductCode());
            }
        } finally {
            // close runs even when an insert throws.
            adapter.close();
        }
    }
}
