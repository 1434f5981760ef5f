package com.fennera.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.util.List;

public class CommonUtils {

    public interface OnCallbackAdidListener {
        void onCallbackADID(String adid);
    }

    /**
     * 광고 ID 를 백그라운드에서 읽어 Key.ADID 에 저장하고, 메인 스레드에서 콜백한다.
     * 광고 ID 를 얻지 못하면 "" 로 콜백한다.
     */
    public static void getAdId(final Context context, final OnCallbackAdidListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        adid = info.getId();
                    }
                } catch (Throwable e) {
                    LogPrint.e("getAdId() Exception!", e);
                }
                SpManager.setString(context, "Key.ADID", adid);
                final String result = adid;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCallbackADID(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 특정 서비스 실행중인지 확인하기 위한 메서드
     *
     * @param context
     * @param serviceClassName 실행중인지 확인할 서비스의 패키지명을 포함한 클래스이름
     * @return true면 서비스가 동작중, false면 동작중인 서비스가 없음
     */
    public static boolean isRunningBackgroundService(Context context, String serviceClassName) {
        LogPrint.d(">>>>>>>>>>>> isRunningBackgroundService", serviceClassName);
        boolean isRunning = false;

        //핸드폰 내에 동작중인 서비스를 가져오기 위한 코드
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service so the match below is not cut off by a
        // limit.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        //서비스 목록을 받아왔다면
        if (services != null) {
            //반복문을 통해 현재 실행된 서비스 중 내가 원하는 서비스와 같은 이름이 있는 확인
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                //runningServiceInfo에서 service.getClassName()을 하게 되면
                //실행중인 서비스의 패키지명을 포함한 클래스 이름을 리턴
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    isRunning = true;
                    break;
                }
            }

        }

        if (isRunning) {
            LogPrint.d(">>>>>>>>>>>>>>> 앱 체크용 백서비스 동작 중.");
        } else {
            LogPrint.d(">>>>>>>>>>>>>>> 앱 체크용 백서비스 동작 안함.");
        }
        return isRunning;
    }

    //====[메타데이터 값 가져오기]==============================================================================================================
    //-- 특정 메타데이터 명을 받아서 그에 해당하는 값을 받아온다.
    public static final String getMetaData(Context context, String metadatakey) {
        String en_key = "";
        ApplicationInfo ai = null;
        try {
            LogPrint.d("Package Name", context.getPackageName());
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ((ai != null) && (ai.metaData != null)) {
                // Bundle.getString returns null when the key is absent, so callers can get null
                // here, but an empty string when there is no meta-data or the package lookup
                // fails.
                en_key = ai.metaData.getString(metadatakey);

            }

        } catch (PackageManager.NameNotFoundException e) {
            LogPrint.e("getMetaData() Exception!", e);
        }

        return en_key;
    }


    /**
     * 현재 최상위 액티비티의 ComponentName 문자열을 가져오는 메소드
     *
     * @param context
     * @return
     */
    public static String getCurrentActivity(Context context) {
        String result = "";

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is needed; its topActivity is the activity currently in front.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName topActivity = taskInfo.get(0).topActivity;
        LogPrint.d(topActivity.toString());
        result = topActivity.toString();
        return result;
    }

    /**
     * 현재 포그라운드에서 진행중인 액티비티가 자식앱인지 체크하기 위한 메소드.
     *
     * @param context
     * @return
     */
    public static boolean isMyAppTop(Context context) {
        String activityName = SpManager.getString(context, "Key.FENNERA_CHILD_PACKAGE_NAME");
        // An empty stored name means no child app has been registered, so the answer is false.
        if (!"".equals(activityName)) {
            // getCurrentActivity returns ComponentName.toString(), so the stored value must use
            // that same ComponentInfo{package/class} form to match.
            if (activityName.equals(getCurrentActivity(context))) {

                LogPrint.d("현재 화면 상위에 디스플레이 중임.");
                return true;
            } else {
                LogPrint.d("현재 화면 상위에 없음.");
                return false;
            }


        } else {
            LogPrint.d("자식 패키지명이 없음");
            return false;
        }
    }
}
