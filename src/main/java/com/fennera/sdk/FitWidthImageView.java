/*
 * Measures to the offered width and a height that keeps the drawable's aspect ratio.
 */
package com.fennera.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 너비는 그대로 두고 높이를 이미지 비율에서 구하는 ImageView.
 * 높이가 EXACTLY 로 주어지면 그 높이를 쓴다.
 */
public class FitWidthImageView extends ImageView {

    public FitWidthImageView(Context context) {
        super(context);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Normal measuring is used when there is no drawable, no intrinsic width (a ColorDrawable,
        // for example, reports -1), or an exact height.
        if (d == null || d.getIntrinsicWidth() <= 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates; for example, width 1080 with a 600x400 drawable gives
        // 1080*400/600 = 720.
        int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
