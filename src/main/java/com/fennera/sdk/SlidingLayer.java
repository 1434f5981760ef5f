/*
 * closeLayer clears the open flag and sets the view to GONE; its smoothAnim argument has no effect
 * on either.
 */
package com.fennera.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 화면 위로 열리고 닫히는 레이어. 열려 있으면 뒤로가기 키가 먼저 닫는다.
 */
public class SlidingLayer extends FrameLayout {

    private boolean mOpened = false;

    public SlidingLayer(Context context) {
        super(context);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void closeLayer(boolean smoothAnim) {
        mOpened = false;
        setVisibility(View.GONE);
    }
}
