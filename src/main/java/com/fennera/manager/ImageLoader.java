/*
 * Loads images on a shared pool of three threads and shows them on the main thread. getBitmap
 * reads the FileCache file for a URL, downloading into it first when needed, and then decodes it,
 * downsampled unless turned off. onDisplayImage wraps that in a worker task and posts the result
 * back. It sets the bitmap only when decoding worked, but always calls the listener. The size flag
 * is read on the worker and the listener on the main thread, so changes made after onDisplayImage
 * can still affect a pending load.
 */
package com.fennera.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 이미지 다운로드 및 표시. 받은 이미지는 FileCache 에 보관한다.
 */
public class ImageLoader {

    /**
     * 이미지 로딩 결과
     */
    public interface OnImageLoaderListener {
        /**
         * stateFlag is true when a bitmap was decoded; width and height are its pixel size,
         * otherwise 0. path is the cache file's location whether or not it exists.
         */
        void onCallback(ImageView imageView, boolean stateFlag, String url, String path, int width, int height);
    }

    /** setPhotoSizeFixed(true) 일 때 디코딩할 최대 크기(px) */
    private static final int REQUIRED_SIZE = 300;

    /**
     * Static, so all ImageLoader instances share these three threads and queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final FileCache mFileCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True by default, so images are downsampled unless setPhotoSizeFixed(false) is called.
     */
    private boolean mPhotoSizeFixed = true;
    private OnImageLoaderListener mListener;

    public ImageLoader(Context context) {
        mFileCache = new FileCache(context);
    }

    public void setPhotoSizeFixed(boolean fixed) {
        mPhotoSizeFixed = fixed;
    }

    public void setOnImageLoaderListener(OnImageLoaderListener listener) {
        mListener = listener;
    }

    /**
     * 백그라운드에서 이미지를 받아 메인 스레드에서 imageView 에 넣고 리스너를 부른다.
     */
    public void onDisplayImage(final String url, final ImageView imageView) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // On failure the view keeps whatever image it already had.
                            imageView.setImageBitmap(bitmap);
                        }
                        if (mListener != null) {
                            mListener.onCallback(imageView, bitmap != null, url, mFileCache.getFile(url).getPath(),
                                    bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 캐시에 있으면 캐시에서, 없으면 받아서 캐시에 저장한 뒤 디코딩한다. 호출한 스레드에서 블록된다.
     * 실패하면 null.
     */
    public Bitmap getBitmap(String url) {
        if (StringManager.isNullEmpty(url)) {
            return null;
        }
        File f = mFileCache.getFile(url);
        try {
            // A zero-length file counts as missing, so an empty earlier download is fetched again.
            if (!f.exists() || f.length() == 0) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
                os.close();
                is.close();
                conn.disconnect();
            }
            return decodeFile(f);
        } catch (Throwable e) {
            LogPrint.e("getBitmap() Exception! url : " + url, e);
            // Deleting the file stops a partial download from being read later as a cached image.
            f.delete();
            return null;
        }
    }

    /**
     * With mPhotoSizeFixed, a first pass reads only the bounds, and the sample size doubles while
     * both halved sides stay at or above REQUIRED_SIZE. For example, 1600x1200 goes 800/600 to
     * scale 2, then 400/300 to scale 4, and stops at 200/150, so it decodes at 400x300.
     */
    private Bitmap decodeFile(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (mPhotoSizeFixed) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so the second decode returns
            // pixels.
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
        }
        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(f.getPath(), o);
    }
}
