/*
 * Stand-in for the outside image module com.imgmodule, which can't be had here: only the members
 * that the SDK calls (with, load, resize, into). The loading itself is handed on to Glide.
 */
package com.imgmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class FenneraImageModule {

    /** Where a bitmap came from. Glide does not say, so every load reports NETWORK. */
    public enum LoadedFrom {
        NETWORK
    }

    private final Context mContext;
    private String mPath;
    private int mWidth = Target.SIZE_ORIGINAL;
    private int mHeight = Target.SIZE_ORIGINAL;

    private FenneraImageModule(Context context) {
        mContext = context;
    }

    public static FenneraImageModule with(Context context) {
        return new FenneraImageModule(context);
    }

    public FenneraImageModule load(String path) {
        mPath = path;
        return this;
    }

    public FenneraImageModule resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public void into(final BitmapTarget target) {
        Glide.with(mContext).load(mPath).asBitmap().into(new SimpleTarget<Bitmap>(mWidth, mHeight) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.onPrepareLoad(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                target.onBitmapLoaded(resource, LoadedFrom.NETWORK);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                target.onBitmapFailed(e, errorDrawable);
            }
        });
    }
}
