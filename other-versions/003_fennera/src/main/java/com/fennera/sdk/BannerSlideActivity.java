/*
 * Builds a dialog-styled slider screen from slider_layout inside a transparent window whose decor
 * view is hidden right after the layout is set. onCreate must call setContentView before
 * dealStatusBar and fillViewPager, because both look up views by id. dealStatusBar sizes a spacer
 * view to the status bar height. fillViewPager wires the ViewPager's page transformer and fills
 * the fragment list. The page-indicator helpers share the section_page_icon row: initPageIcon
 * rebuilds it from mPageTotal, and setCurrentPageIcon recolours it by child index.
 */
package com.fennera.sdk;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;
import com.fennera.sdk.utils.CommonFragment;
import com.fennera.sdk.utils.CustPagerTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerSlideActivity extends FragmentActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private TextView indicatorTv;

    private int     mPageTotal = 0;

    private SectionsPagerAdapter sectionsPagerAdapter;

    private List<CommonFragment> fragments = new ArrayList<>();

    private View positionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme and the colour-0 (fully transparent) background are set before super.onCreate
        // so the window is created with the dialog style and no visible backdrop.
        setTheme(R.style.Dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_layout);
        // GONE on the decor view hides the whole window content; this class never sets it visible
        // again.
        getWindow().getDecorView().setVisibility(View.GONE);

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        positionView = (View) findViewById(R.id.position_view);
        dealStatusBar();
        fillViewPager();
    }

    private void dealStatusBar() {
        // Only on API 19 (KitKat) and above is the spacer resized; on older versions it keeps the
        // height given in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams lp = positionView.getLayoutParams();
            // getStatusBarHeight returns 0 when its lookup fails, which collapses the spacer to
            // zero height.
            lp.height = statusBarHeight;
            positionView.setLayoutParams(lp);
        }
    }

    // Reads the status bar height from the internal Android dimension resource
    private int getStatusBarHeight() {

        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            // The class exists only inside the platform, so the lookup can throw on some builds;
            // any failure in this block lands in the catch and leaves the height at 0.
            c = Class.forName("com.android.internal.R$dimen");
            // An instance is created only so that field.get has a receiver; the field itself holds
            // a resource id.
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field value is turned into text and parsed back to an int to get the resource
            // id, which getDimensionPixelSize then converts to pixels.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusBarHeight;
    }

    private void fillViewPager() {

        indicatorTv = (TextView) findViewById(R.id.indicator_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With false, pages are drawn in their normal order; CustPagerTransformer is applied to
        // each page as the pager scrolls.
        viewPager.setPageTransformer(false, new CustPagerTransformer(this));

        // The list is never cleared, so each call appends ten more new fragments; onCreate makes
        // one call.
        for (int i = 0; i < 10; i++) {
            fragments.add(new CommonFragment());
        }

        updateIndicatorTv();
    }

    private void updateIndicatorTv() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v){

    }

    /**
     * FragmentPagerAdapter keeps a fragment attached once it has been created; this adapter
     * reports a fixed count of three pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "First Tab";
                case 1:
                    return "Second Tab";
                case 2:
                    return "Third Tab";
            }
            // Any position outside 0 to 2, such as 3 or -1, falls through the switch and gets this
            // fallback title.
            return "xx";
        }
    }

    private void setSectionPageVisible(boolean on) {

        LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);

        // On the model matched by Utils.isOptimusVUModel, the indicator row is pushed 270dp down
        // from the top of its parent; the cast assumes a RelativeLayout parent, and a failure is
        // logged without changing visibility handling.
        if (Utils.isOptimusVUModel()) {
            try {
                RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) sectionPageIcon.getLayoutParams();
                Params.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
                sectionPageIcon.setLayoutParams(Params);
            } catch (Exception e) {
                LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
            }
        }

        if (on) {
            sectionPageIcon.setVisibility(View.VISIBLE);
        } else {
            sectionPageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every icon first, then adds mPageTotal white circles; with mPageTotal at 0 the row
     * is left empty, and with 3 it gets children at indexes 0, 1 and 2.
     */
    private void initPageIcon() {

        try {
            LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
            sectionPageIcon.removeAllViews();

            ImageView ivPageIcon = null;
            for (int i=0; i<mPageTotal; i++) {
                ivPageIcon = new ImageView(getApplicationContext());
                ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);

                // Both dimensions are looked up on every pass but give the same size and left
                // margin to each icon.
                int size = this.getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
                int margin = this.getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
                p.leftMargin = margin;
                ivPageIcon.setLayoutParams(p);

                // Appending at the current child count keeps icons in page order, so child i
                // stands for page i in setCurrentPageIcon.
                sectionPageIcon.addView(ivPageIcon, sectionPageIcon.getChildCount());
            }

        } catch (Exception e) {
            LogPrint.e("initPageIcon() Exception!", e);
        }

    }

    /**
     * Paints child index yellow and all the others white; with three icons and index 1, the middle
     * one is yellow. An index outside the row leaves every icon white, and a child that is not an
     * ImageView throws ClassCastException, which is caught and logged.
     */
    private void setCurrentPageIcon(int index) {

        try {
            LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);

            ImageView ivPageIcon;
            for (int i=0; i<sectionPageIcon.getChildCount(); i++) {
                ivPageIcon = (ImageView) sectionPageIcon.getChildAt(i);

                if (index == i) {
                    ivPageIcon.setBackgroundResource(R.drawable.paging_circle_yellow);

                } else {
                    ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);

                }
            }
        } catch (Exception e) {
            LogPrint.e("setCurrentPageIcon() Exception!", e);
        }

    }
}
