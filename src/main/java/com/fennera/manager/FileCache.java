/*
 * Maps URLs to files in the app's internal cache directory, naming each file after the URL's
 * hashCode, and lists, sizes and clears that directory. The constructor ensures the directory
 * exists. getFile and isExists derive the same name, so isExists finds a file written through
 * getFile's path.
 */
package com.fennera.manager;

import android.content.Context;

import java.io.File;

/**
 * 이미지 cache 매니저
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        //Find the dir to save cached images
        cacheDir = context.getCacheDir();

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        //I identify images by hashcode. Not a perfect solution, good for the demo.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void onPrint() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            LogPrint.d(f.getPath());
        }
    }

    public void clear() {

        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            LogPrint.d("> 삭제 된 파일 : " + f.getName());
            f.delete();
        }
    }

    public long getFileLength() {
        // Length of the directory entry itself, not its contents; fileSize sums the files.
        return cacheDir.length();
    }

    public long fileSize() {

        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return 0;
        }
        // Only direct children count; files inside subdirectories are not included.
        for (File fileDir : files) {
            size = size + fileDir.length();
        }
        LogPrint.d("폴더사이즈", size);
        return size;

    }

    public boolean isExists(String url) {

        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        if (f.exists()) {
            return true;
        } else {
            return false;
        }

    }

}
