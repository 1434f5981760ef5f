/*
 * Builds two Retrofit instances, one per base URL, once when the class loads. Subclasses get
 * service proxies from them through retrofit and retrofit_mofly. Both decode JSON with Gson and
 * deliver callbacks on the main thread through MAIN_THREAD.
 */
package com.fennera.manager;

import android.os.Handler;
import android.os.Looper;

import com.fennera.sdk.Url;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 프록시 생성. 서버별 Retrofit 은 한 번만 만들고, 응답 콜백은 메인 스레드에서 받는다.
 */
public class BaseRetrofit {

    private static final String MOFLY_DOMAIN = "http://app-links.example";

    /**
     * Each callback is posted to a new Handler on the main looper, so enqueued-call callbacks may
     * touch views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * These are built during class initialisation, so a malformed base URL makes Retrofit's
     * baseUrl throw and the class fail to load.
     */
    private static final Retrofit RETROFIT = build(Url.DOMAIN_ROOT);
    private static final Retrofit RETROFIT_MOFLY = build(MOFLY_DOMAIN);

    protected static <T> T retrofit(Class<T> service) {
        return RETROFIT.create(service);
    }

    protected static <T> T retrofit_mofly(Class<T> service) {
        return RETROFIT_MOFLY.create(service);
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
