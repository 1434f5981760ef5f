/*
 * Static helpers for external storage paths, launcher app queries and clearing the internal cache
 * directory. Paths join the external storage root with fixed suffixes, and removeTempSaveFile
 * reads the temp path, deletes matching files and then starts a media scan of the storage root.
 * cacheDirClear deletes only when the summed top-level cache size exceeds limit, while
 * cacheDirDirectClear deletes unconditionally. Each method reads the directories again, so nothing
 * is held between calls.
 */
package com.fennera.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class FileManager {

    /**
     * Suffixes appended to getStoragePath(); they begin with a slash because the storage path does
     * not end with one.
     */
    public static final String PATH_TEMP = "/data/temp/";
    public static final String PATH_APP = "/Gluon/";

    // 캐시 삭제 기준 크기 : 100 M
    public static final long limit = (1024 * 1024 * 100);

    //sd카드를 스캔하는 메서드
    public static void onMediaScannerConnection(Context context) {

        // Scans the whole external storage root; the completion callback only logs the path and
        // URI.
        MediaScannerConnection.scanFile(context,
                new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        //sd카드 스캔 후 호출 메소드
                        LogPrint.d(String.format("Scanned path %s -> URI = %s", path, uri));
                    }
                });
    }

    /**
     * 디바이스 저장소 경로
     *
     * @return(String)
     */
    public static String getStoragePath() {

        String result = "";

        // When storage isn't mounted the result is empty, so getAppPath and getAppPathTemp return
        // just their suffix.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return result;
    }

    /**
     * 앱 저장 경로
     *
     * @return(String)
     */
    public static String getAppPath() {
        return getStoragePath() + PATH_APP;
    }

    /**
     * 앱 임시 저장 경로
     *
     * @return(String)
     */
    public static String getAppPathTemp() {
        return getStoragePath() + PATH_TEMP;
    }

    /**
     * 저장경로를 가지고 폴더를 만든다.
     *
     * @param folderPath(String)
     */
    public static void createFolder(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            // mkdirs also creates missing parents; its boolean result is ignored, so a failure
            // produces no signal.
            file.mkdirs();
        }
    }

    /**
     * 캐시 크기가 LIMIT 보다 크면 캐시파일들을 지운다.
     *
     * @param context
     */
    public static void cacheDirClear(Context context) {

        // The listing is taken before the size check, and fileSize reads the directory again. The
        // limit is 100 MiB (104,857,600 bytes) and deletion starts only when the sum exceeds it.
        // Only top-level entries are deleted, and File.delete does not remove a non-empty
        // subdirectory.
        File[] files = context.getCacheDir().listFiles();

        LogPrint.d("FILE TOTAL SIZE : " + fileSize(context) / 1024 / 1024 + "MB");
        LogPrint.d("LIMIT TOTAL SIZE : " + (limit / 1024 / 1024) + "MB");

        //LIMIT 보다 커지는 순간 파일을 지운다.
        if (limit < fileSize(context)) {
            if (files == null) {
                return;
            }
            for (File f : files) {
                LogPrint.d("> 삭제 된 파일 : " + f.getName());
                f.delete();
            }
        }
    }

    /**
     * 캐시파일들을 바로 지운다.
     *
     * @param context
     */
    public static void cacheDirDirectClear(Context context) {

        // Deletes without checking the size; the two size lines only log figures.
        File[] files = context.getCacheDir().listFiles();

        LogPrint.d("FILE TOTAL SIZE : " + fileSize(context) / 1024 / 1024 + "MB");
        LogPrint.d("LIMIT TOTAL SIZE : " + (limit / 1024 / 1024) + "MB");

        if (files == null) {
            return;
        }
        for (File f : files) {
            LogPrint.d("> 삭제 된 파일 : " + f.getName());
            f.delete();
        }

    }

    /**
     * 캐시 디렉터리 파일 크기 합계.
     *
     * @param context
     * @return(long)
     */
    public static long fileSize(Context context) {

        long size = 0;

        File[] files = context.getCacheDir().listFiles();

        if (files == null) {
            return 0;
        }
        // Sums top-level entries only; a subdirectory adds its own entry length, not its contents.
        for (File fileDir : files) {
            size = size + fileDir.length();
        }
        return size;
    }

    /**
     * 핸드폰 애플리케이션 가져오기.
     *
     * @param context
     */
    public static void appList(Context context) {

        PackageManager p = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries activities that appear in the launcher, then logs only each package name.
        List<ResolveInfo> appsList = p.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < appsList.size(); i++) {
            ResolveInfo info = appsList.get(i);
            String appActivity = info.activityInfo.name;
            String appPackageName = info.activityInfo.packageName;
            String appName = info.loadLabel(p).toString();
            LogPrint.d(appPackageName);
        }
    }

    /**
     * 핸드폰에 앱이 존재하는지
     *
     * @param context
     */
    public static String findAppIsExist(Context context, String cmpAppName) {

        String resultApp = "";
        PackageManager p = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appsList = p.queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < appsList.size(); i++) {

            // Substring match on the package name; a later match overwrites an earlier one, so the
            // last match in list order wins, and the empty string means none matched.
            if (appsList.get(i).activityInfo.packageName.indexOf(cmpAppName) != -1) {

                resultApp = appsList.get(i).activityInfo.packageName;

            }

        }

        return resultApp;

    }

    public static void removeTempSaveFile(Context context) {
        try {
            File oneDepth = new File(FileManager.getAppPathTemp());

            if (oneDepth != null) {
                File oneDepths[] = oneDepth.listFiles();

                if (oneDepths != null) {
                    for (int i = 0; i < oneDepths.length; i++) {

                        // Any name containing "tmp_" or "save_" anywhere is deleted; other files
                        // stay.
                        if (oneDepths[i].getName().contains("tmp_")
                                || oneDepths[i].getName().contains("save_")) {
                            if (oneDepths[i].delete()) {
                                LogPrint.d("파일 " + oneDepths[i].getName()
                                        + "가 삭제되었음");
                            } else {
                                LogPrint.d("파일 " + oneDepths[i].getName() + " 삭제실패");
                            }
                        }
                    }
                }
                // The scan runs whenever the directory had any entries, even if none matched.
                if (oneDepths != null && oneDepths.length > 0) {
                    onMediaScannerConnection(context);
                }
            }
        } catch (Exception e) {
            LogPrint.e("removeTempSaveFile() Exception!", e);
        }
    }

}
