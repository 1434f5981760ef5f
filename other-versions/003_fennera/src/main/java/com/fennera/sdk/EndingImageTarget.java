/*
 * Receives the main product image for EndingContentTask's product layout. It sizes mContentIv to a
 * square as wide as the screen minus its margins, then sets the bitmap. If loading fails, or if no
 * bitmap has arrived 500 ms after the request starts, it reloads the same URL straight into the
 * view with fit and centerCrop.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class EndingImageTarget implements Target {
    final EndingContentTask content;
    final String imageUrl;

    EndingImageTarget(EndingContentTask content, String imageUrl) {
        this.content = content;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
        // Setting the flag first stops the pending 500 ms fallback from replacing this bitmap.
        content.dialog.isImageLoad = true;
        // The cast requires the image view's parent in both product layouts to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.dialog.mContentIv.getLayoutParams();

        content.dialog.getWindow().getAttributes();
        DisplayMetrics metrics = content.dialog.mContext.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen with 16 px margins on each side gives a 1048 × 1048
        // image.
        params.width = metrics.widthPixels - (params.leftMargin + params.rightMargin);
        params.height = params.width;
        content.dialog.mContentIv.setLayoutParams(params);

        content.dialog.mContentIv.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
        content.dialog.mImageModule.load(imageUrl).fit().centerCrop().into(content.dialog.mContentIv);
    }

    @Override
    public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
        // new Handler() binds to the current thread, which Picasso's into() requires to be the
        // main one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( !content.dialog.isImageLoad ){
                    content.dialog.mImageModule.load(imageUrl).fit().centerCrop().into(content.dialog.mContentIv);
                }
            }
        }, 500);
    }
}
