/*
 * Stand-in for the outside image module com.imgmodule, which can't be had here: only the members
 * that the SDK calls. The loading itself is handed on to Glide.
 */
package com.imgmodule;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BitmapTarget {

    void onPrepareLoad(Drawable drawable);

    void onBitmapLoaded(Bitmap bitmap, FenneraImageModule.LoadedFrom from);

    void onBitmapFailed(Exception errorDrawable, Drawable placeHolderDrawable);
}
