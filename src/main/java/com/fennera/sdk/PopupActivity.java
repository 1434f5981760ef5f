/*
 * Shows advertising banners in a dialog-themed activity: a ViewPager of fragments, each filling
 * one page from a product list, plus a row of page indicator icons. The window stays hidden from
 * onCreate until TargetingUtils.onLogic reports a product; onConnect then either requests up to
 * MAX_BANNER_COUNT banners through AdAsyncTask and shows the window when that request succeeds,
 * or, when the script flag is set, shows a single page built from products read through DBAdapter.
 * The result list, page total and script flag are static because the static nested fragment class
 * reads them directly, so every instance shares them and they must be set before a new adapter is
 * attached. View counts are sent once per page as pages are selected, and the intent's KEY_MODE
 * picks which close controls show and whether "c" or "e" campaign info is used.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.DateManager;
import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.ResourceManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Popup Activity.
 */
public class PopupActivity extends FragmentActivity implements View.OnClickListener {

    /** 화면에 보여줄 최대 배너 갯수*/
    public static final int MAX_BANNER_COUNT = 2;

    /** Popup Activity Mode 변수명 */
    public static final String KEY_MODE = "PopupActivity.KEY_MODE";

    /** Popup Activity Mode Intro */
    public static final int KEY_MODE_INTRO = 0;

    /** Popup Activity Mode Close */
    public static final int KEY_MODE_CLOSE = 1;

    /**
     * Set up in onCreate; onConnect swaps its adapter each time the page count changes, and
     * onDestroy recycles its views.
     */
    private ViewPager mViewPager;

    /**
     * The banner request from onConnect, kept so that a running request is cancelled before a new
     * one starts and again in onDestroy.
     */
    private AdAsyncTask mADAsyncTask;

    /**
     * Replaced with a new instance whenever mPageTotal changes, so the pager re-reads getCount.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /** Activity Context */
    public static Activity sActivity;

    /** 판넬 이미지 + 상품 정보를 나타내는 리스트 */
    public static ArrayList<ProductModel> mResultList;

    /**
     * Number of pager pages, read by getCount and initPageIcon. Being static it carries over from
     * an earlier instance, so the icons built in onCreate use that earlier value until onConnect
     * sets a new one.
     */
    private static int mPageTotal = 1;

    /**
     * Set by onConnect and read by DummySectionFragment to choose its content source: the shared
     * result list when false, the DBAdapter product list when true.
     */
    private static boolean mScriptFlag = false;

    /**
     * One entry per item in mResultList, set to true only after that item's view count succeeds;
     * sized and reset in the banner callback of onConnect.
     */
    private Boolean[] mCheckViewCountFlags;

    /** 현재 배너 종류 */
    private int mCurrentPopupMode = KEY_MODE_INTRO;

    /**
     * The theme is set before super.onCreate and setContentView so that the Dialog style applies
     * to this window, and volume keys adjust the music stream while the popup has focus.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.Dialog);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /** Window 중복으로 배경 적용되는거 방지 */
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setContentView must precede every findViewById below; the decor view is then hidden so
        // nothing appears until banner data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fennera_activity_popup);

        /** DecorView의 콘텐츠 숨기고 배너광고가 보여지면 그때 보여주기 */
        getWindow().getDecorView().setVisibility(View.GONE);

        /** 액티비티 생성 */
        sActivity = this;

        // The field is always null on a fresh instance, so this adapter starts with whatever
        // mPageTotal holds at that moment.
        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(
                    getSupportFragmentManager());
        }

        final ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(); // 팝업 닫기
            }
        });

        // Ticking the box stores today's date under the close-popup key and closes the popup;
        // unticking does nothing.
        final CheckBox cbClose = (CheckBox) findViewById(R.id.checkbox);
        cbClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                    final boolean state) {
                if (state) {
                    /** 체크 시 팝업을 닫고, checkbox 날짜 저장 */
                    SpManager.setString(getApplicationContext(),
                            "Key.FENNERA_CHECK_CLOSE_POPUP_DATE",
                            DateManager.getDate());

                    finish();
                }
            }
        });

        // A failure in the pager setup is only logged, so the rest of onCreate still runs.
        try {
            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT); // 보여줄 페이지 갯수만큼만
                                                                // 프리로딩한다.

            /** 옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 */
            if (Utils.isOptimusVUModel()) {
                try {
                    ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();
                    // 380 dp is converted to pixels for the screen density before it is applied as
                    // the pager height.
                    viewPagerParam.height = Utils.convertDpToPx(
                            getApplicationContext(), 380);
                    mViewPager.setLayoutParams(viewPagerParam);
                } catch (Exception e) {
                    LogPrint.e(
                            "옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
                }
            }

            // Screen이 변화가 되었을 경우
            mViewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(final int position) {
                        }

                        @Override
                        public void onPageScrolled(final int position,
                                final float positionOffset,
                                final int positionOffsetPixels) {
                        }

                        // onPageSelected fires only on a page change, so page 0 is counted
                        // directly from onConnect instead.
                        @Override
                        public void onPageSelected(final int position) {
                            /** 상품에 대한 조회수 검증 API 호출 */
                            onConnectViewCountAPI(position);

                            /** 현재 페이지 인디게이터 변경 */
                            setCurrentPageIcon(position);
                        }
                    });
        } catch (Exception e) {
            LogPrint.e("onCreate() Exception!", e);
        }

        // 페이지 아이콘 init
        initPageIcon();

        // 현재 보여지는 페이지 (true)로 변경.
        setCurrentPageIcon(0);

        // 현재 앱 Life State = ON
        SpManager.setBoolean(getApplicationContext(),
                "Key.FENNERA_APP_LIFE_STATE", true);

        // OK is the only path that sets RESULT_OK; the close button, the checkbox and Cancel
        // finish with the default result.
        final Button btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                /** 결과 OK 설정 후 종료 */
                setResult(Activity.RESULT_OK);
                finish(); // 팝업 닫기
            }
        });

        final Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                /** 종료 */
                finish(); // 팝업 닫기
            }
        });
        RelativeLayout sectionTodayClose = (RelativeLayout) findViewById(R.id.section_today_close);
        RelativeLayout sectionCloseButton = (RelativeLayout) findViewById(R.id.section_close_button);
        // This is the same view as cbClose, found again by the same id, so its visibility controls
        // the today-close option.
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);

        // A missing extra falls back to intro mode; any other value leaves both sections as the
        // layout defines them and keeps mCurrentPopupMode at intro.
        switch (getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO)) {
            case KEY_MODE_INTRO: {

                mCurrentPopupMode = KEY_MODE_INTRO;

                // In intro mode the today-close checkbox shows only when this preference flag is
                // true.
                if (SpManager
                        .getBoolean(getApplicationContext(),
                                "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY")) {
                    checkBox.setVisibility(View.VISIBLE);

                } else {
                    checkBox.setVisibility(View.GONE);
                }
                
                sectionTodayClose.setVisibility(View.VISIBLE);
                sectionCloseButton.setVisibility(View.GONE);
            }
                break;
            case KEY_MODE_CLOSE: {

                mCurrentPopupMode = KEY_MODE_CLOSE;

                sectionTodayClose.setVisibility(View.GONE);
                sectionCloseButton.setVisibility(View.VISIBLE);

            }
                break;
            default:
                break;

        }

        /** DB 타게팅 로직 */
        TargetingUtils.onLogic(getApplicationContext(),
                new TargetingUtils.OnCallbackTargetingLogicListener() {

                    @Override
                    public void onResponse(final ProductModel resultProduct,
                            final boolean scriptFlag) {
                        // The loading image is faded in first, and the fragment for page 0 fades
                        // it out once its photo has loaded.
                        try {
                            /** AD Loading 화면 Animation Process(Flipping) */
                            onChangedLodingPhoto(PopupActivity.this, true);

                            /** [타겟팅 선정 노출 독립배너] 서버 파싱 데이터 요청 */
                            onConnect(resultProduct, scriptFlag);
                        } catch (Exception e) {
                            LogPrint.e("onLogic() Exception!", e);
                        }
                    }
                });
    }

    /**
     * The static result list is emptied and cleared because it would otherwise outlive this
     * instance and be read by later fragments.
     */
    @Override
    protected void onDestroy() {
        /** [타겟팅 선정 노출 독립배너] 배너 리스트 데이터 resultList 값 지우기 */
        if (mResultList != null) {
            mResultList.clear();
            mResultList = null;
        }

        // 비동기 작업 중단
        if (mADAsyncTask != null
                && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mADAsyncTask.cancel(true);
            mADAsyncTask = null;
        }

        if (this.mViewPager != null) {
            /** 메모리 사용을 위한 rootView recycle & unbind */
            ResourceManager.recursiveRecycle(this.mViewPager);
        }

        this.mSectionsPagerAdapter = null;
        // Only cleared when it still refers to this instance, so a newer popup created before this
        // one is destroyed keeps its reference.
        if (sActivity == this) sActivity = null;

        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
    }

    /**
     * 
     * ================================ CLASS(S) ===============================
     */

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * The index and popup mode travel in the arguments bundle so they survive when the
         * FragmentManager recreates the fragment; FragmentPagerAdapter calls this only for
         * positions that have no fragment yet.
         */
        @Override
        public Fragment getItem(final int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a DummySectionFragment with the page number and the
            // popup type as its arguments.
            Fragment fragment = new DummySectionFragment();
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.KEY_INDEX, position);
            args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the static total, so that value must be set before the adapter is attached for
            // the pager to see the right count.
            return mPageTotal;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return null;
        }
    }

    /**
     * A fragment representing one banner page of the popup.
     */
    public static class DummySectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        public static final String KEY_INDEX = "DummySectionFragment.KEY_INDEX";

        /**
         * Argument key for the popup mode, which decides the "c" or "e" type used on clicks and
         * view counts.
         */
        public static final String KEY_POPUP_TYPE = "DummySectionFragment.KEY_POPUP_TYPE";

        /** 현재 팝업 종류. */
        private int mCurrentPopupType;

        /** 도달빈도 체크 여부 */
        private boolean mCheckFrequencyChecked = false; // false:도달빈도 체크를 안함, true:도달빈도 체크 했음.

        /**
         * Fills one page from mResultList at this page's index when mScriptFlag is false, or from
         * the first DBAdapter product when it is true. Any exception after inflation is logged and
         * the partly filled view is still returned.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater,
                final ViewGroup container, final Bundle savedInstanceState) {

            View rootView = null;

            final ImageLoader imageLoader = new ImageLoader(getActivity()
                    .getApplicationContext());

            // A separate loader for the logo keeps the listener set below on the photo loader
            // only.
            final ImageLoader logoLoader = new ImageLoader(getActivity()
                    .getApplicationContext());

            imageLoader.setPhotoSizeFixed(false);
            logoLoader.setPhotoSizeFixed(false);

            try {
                DBAdapter adapter = new DBAdapter(getActivity());
                final int index = getArguments().getInt(
                        DummySectionFragment.KEY_INDEX);

                mCurrentPopupType = getArguments().getInt(
                        DummySectionFragment.KEY_POPUP_TYPE);

                LogPrint.d("DummySectionFragment", "mCurrentPopupType - "
                        + mCurrentPopupType);

                rootView = inflater.inflate(
                        R.layout.fennera_activity_popup_child, container, false);

                /** 옵티머스뷰 모델 */
                if (Utils.isOptimusVUModel()) {
                    try {
                        /** 옵티머스뷰 모델 - 사진 영역 높이 조절 */
                        ViewGroup parentPhotoGroup = (ViewGroup) rootView
                                .findViewById(R.id.section_photo_ad);
                        ViewGroup.LayoutParams photoGroupParams = parentPhotoGroup
                                .getLayoutParams();
                        // 300 dp is converted to pixels and used as the photo area height on this
                        // model.
                        photoGroupParams.height = Utils.convertDpToPx(
                                getActivity().getApplicationContext(), 300);
                        parentPhotoGroup.setLayoutParams(photoGroupParams);

                    } catch (Exception e) {
                        LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
                    }
                }

                final ImageView ivADPhoto = (ImageView) rootView
                        .findViewById(R.id.photo_ad);
                final ImageView ivADLogo = (ImageView) rootView
                        .findViewById(R.id.photo_logo);
                final TextView tvTitle = (TextView) rootView
                        .findViewById(R.id.text_title);
                final TextView tvPrice = (TextView) rootView
                        .findViewById(R.id.text_price);

                // The logo starts hidden and is shown only after a roughly square photo has
                // loaded.
                ivADLogo.setVisibility(View.GONE);

                /** 이미지 로딩에 대한 결과 */
                imageLoader
                        .setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
                            @Override
                            public void onCallback(final ImageView imageView,
                                    final boolean stateFlag,
                                    final String url,
                                    final String path,
                                    final int width,
                                    final int height) {
                                if (stateFlag) {
                                    // Height minus width: a 250x250 photo gives 0, and a 300-wide,
                                    // 200-high photo gives -100, both below 10; a 300-wide,
                                    // 450-high photo gives 150 and is left as it is.
                                    final int size = height - width;

                                    /** 500ms 후 로딩 이미지 제거 및 로고/이미지 크기 조정 */
                                    new Handler(Looper.getMainLooper())
                                            .postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        // Only page 0 fades out the loading image, since
                                                        // that page is the first one shown.
                                                        if (index == 0) { // 인덱스가
                                                                          // 0일
                                                                          // 경우
                                                            // AD Loading 이미지
                                                            // 제거 Animation
                                                            onChangedLodingPhoto(
                                                                    getActivity(),
                                                                    false);
                                                        }

                                                        if (imageView != null) {
                                                            if (size < 10) { // 정사각형

                                                                /** 옵티머스뷰 모델 - 해상도 이슈, 로고 안보여주는 디바이스 */
                                                                if (Utils
                                                                        .isOptimusVUModel()) {
                                                                    LogPrint.d("해상도 관련 로고 제거해야 하는 디바이스",
                                                                            "Build.MODEL - "
                                                                                    + Build.MODEL);

                                                                    ivADLogo.setVisibility(View.GONE);

                                                                } else {
                                                                    ivADLogo.setVisibility(View.VISIBLE);
                                                                }

                                                                // Width by width makes the photo view square at its
                                                                // current laid-out width.
                                                                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                                                        imageView
                                                                                .getWidth(),
                                                                        imageView
                                                                                .getWidth());

                                                                imageView
                                                                        .setLayoutParams(param);
                                                            }

                                                        }
                                                    } catch (Exception e) {
                                                        LogPrint.e(
                                                                "onCallback() Exception!",
                                                                e);
                                                    }
                                                }
                                            }, 500);
                                }
                            }
                        });

                // The shared list is read only when it has items; otherwise the page keeps its
                // layout defaults.
                if (!mScriptFlag) { // 스크립트 있는 상품 정보 노출

                    if (mResultList != null && mResultList.size() > 0) {
                        ProductModel model;
                        try {
                            // An index past the end of the list throws here and is caught below,
                            // leaving the page unfilled.
                            model = mResultList.get(index);

                            /** 제품 정보 설정 */
                            if ("".equals(model.getPrice())
                                    || "0".equals(model.getPrice())) {
                                tvTitle.setText(model.getContent());
                                tvTitle.setSingleLine(false);
                                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                                tvTitle.setMaxLines(2);
                                tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                                tvPrice.setVisibility(View.GONE);
                            } else {
                                tvTitle.setText(model.getTitle());
                                tvPrice.setText(TargetingUtils.replacePrice(model
                                        .getPrice()));
                            }

                            /** 메인 PHOTO 이미지 설정 */
                            if (!"".equals(model.getBannerPhotoURL())) {
                                imageLoader.onDisplayImage(
                                        model.getBannerPhotoURL(), ivADPhoto);
                            }

                            /** ICON 설정 */
                            LogPrint.d("getLogoPhotoURL",
                                    model.getLogoPhotoURL());
                            if (!Utils.isOptimusVUModel()) {
                                // The second logo URL is preferred; when it is empty the icon is
                                // looked up in the database by the product URL, and nothing loads
                                // when that is empty too.
                                if (!"".equals(model.getLogoPhotoURL2())) {
                                    logoLoader.onDisplayImage(
                                            model.getLogoPhotoURL2(), ivADLogo);

                                } else {
                                    final String urlLogo = adapter
                                            .getAdIcon(model.getUrl());
                                    if (!"".equals(urlLogo)) {
                                        logoLoader.onDisplayImage(urlLogo,
                                                ivADLogo);
                                    }
                                }
                            }

                            ivADPhoto.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(final View v) {
                                    LogPrint.d("DummySectionFragment",
                                            "ivADPhoto :: onClick() - (!mScriptFlag) :: (mResultList != null && mResultList.size() > 0)");

                                    String adImgType = "";

                                    // Intro mode maps to "c" and every other mode to "e", the same
                                    // mapping onConnect uses for campaign info.
                                    if (mCurrentPopupType == KEY_MODE_INTRO) { // 인트로
                                        // 팝업
                                        // 이면
                                        adImgType = "c";
                                    } else {
                                        adImgType = "e";
                                    }

                                    LogPrint.d("DummySectionFragment",
                                            "ivADPhoto :: onClick() - (!mScriptFlag) : adImgType - "
                                                    + adImgType);

                                    TargetingUtils.onWebSiteOpen(getActivity(),
                                            model, false,
                                            adImgType);

                                    // Opening the product page also closes the popup.
                                    getActivity().finish();
                                }
                            });

                        } catch (Exception e) {
                            LogPrint.e(
                                    "DummySectionFragment :: onCreateView() Exception!",
                                    e);
                        } catch (OutOfMemoryError e) {
                            LogPrint.e(
                                    "DummySectionFragment :: onCreateView() OutOfMemoryError!",
                                    e);
                        }
                    }

                } else { // 스크립트 없는 상품 정보 노출

                    /** [스크립트 없는 상품 리타게팅] */
                    ArrayList<ProductModel> listProduct = adapter
                            .getProductTargetingInfoList();
                    // Always the first stored product, whatever this page's index; an empty list
                    // throws here and is caught at the outer handler.
                    final ProductModel modelProduct = listProduct.get(0);
                    final String urlLogo = adapter.getAdIcon(modelProduct
                            .getUrl());
                    tvTitle.setText(modelProduct.getTitle());
                    if ("".equals(modelProduct.getPrice())
                            || "0".equals(modelProduct.getPrice())) {
                        tvPrice.setVisibility(View.GONE);
                    } else {
                        tvPrice.setText(TargetingUtils
                                .replacePrice(modelProduct.getPrice()));
                        tvPrice.setVisibility(View.VISIBLE);
                    }
                    LogPrint.d("urlLogo", urlLogo);

                    /** 이미지 설정 */
                    if (!"".equals(modelProduct.getBannerPhotoURL())) {
                        imageLoader.onDisplayImage(
                                modelProduct.getBannerPhotoURL(), ivADPhoto);
                    }

                    /** ICON 설정 */
                    if (!Utils.isOptimusVUModel()) {
                        if (!"".equals(urlLogo)) {
                            logoLoader.onDisplayImage(urlLogo, ivADLogo);
                        }
                    }

                    // The database adapter is closed only on this path, after both the icon lookup
                    // and the product list read are done.
                    adapter.close();
                    adapter = null;

                    ivADPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            LogPrint.d("DummySectionFragment",
                                    "ivADPhoto :: onClick() - (mScriptFlag)");

                            String adImgType = "";

                            if (mCurrentPopupType == KEY_MODE_INTRO) { // 인트로 팝업
                                                                       // 이면
                                adImgType = "c";
                            } else {
                                adImgType = "e";
                            }

                            LogPrint.d("DummySectionFragment",
                                    "ivADPhoto :: onClick() - (mScriptFlag) : adImgType - "
                                            + adImgType);

                            // Passes true, where the list-based page passes false.
                            TargetingUtils.onWebSiteOpen(getActivity(),
                                    modelProduct, true,
                                    adImgType);

                            getActivity().finish();
                        }
                    });

                    /** [스크립트 없는 상품 리타게팅] */
                    if ("".equals(modelProduct.getPcode())) { // 상품코드가 없을
                                                              // 경우
                        LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");

                        AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(
                                getActivity().getApplicationContext(),
                                mCurrentPopupType == KEY_MODE_INTRO ? "c"
                                        : "e");

                        LogPrint.d("DummySectionFragment",
                                "스크립트 없는 상품 : adMcInfo MC - "
                                        + (adMcInfo != null ? adMcInfo.getMc()
                                                : ""));
                        LogPrint.d("DummySectionFragment",
                                "스크립트 없는 상품 : adMcInfo US - "
                                        + (adMcInfo != null ? adMcInfo.getUs()
                                                : ""));
                        LogPrint.d("DummySectionFragment",
                                "스크립트 없는 상품 : adMcInfo ImageType - "
                                        + (adMcInfo != null ? adMcInfo
                                                .getImgType() : ""));
                        LogPrint.d("DummySectionFragment",
                                "스크립트 없는 상품 : modelProduct UID - "
                                        + (modelProduct != null ? modelProduct
                                                .getId() : ""));
                        LogPrint.d("DummySectionFragment",
                                "스크립트 없는 상품 : modelProduct SITECODE - "
                                        + (modelProduct != null ? modelProduct
                                                .getSiteCode() : ""));

                        /** [스크립트 없는 상품 리타게팅] 최초 한번 도달빈도 체크 */
                        if (modelProduct != null) { // modelProduct != null
                            // mCheckFrequencyChecked belongs to this fragment instance, so a
                            // recreated fragment for page 0 updates the frequency again.
                            if (index == 0) { // 0번째 상품 노출에 대해서만
                                              // 도달빈도 체크 수행
                                if (!mCheckFrequencyChecked) { // 이전에 체크한적이
                                                               // 없다면
                                    mCheckFrequencyChecked = true;

                                    // 새로운 도달빈도 체크
                                    final FrequencyCheck fc = new FrequencyCheck(
                                            getActivity());

                                    final String gubun = modelProduct
                                            .getGubun();
                                    // The frequency is updated by the product's gubun value.
                                    fc.updateFrequency(gubun);
                                }
                            }
                        }

                        /** [스크립트 없는 상품 리타게팅] 노출 시 카운트 API 연결 */
                        // "V" marks this request as a view count, not a click. Without campaign
                        // info there is no mc to count with.
                        if (adMcInfo != null) {
                            final AdAsyncTask adAsyncTask = new AdAsyncTask(
                                    getActivity());
                            adAsyncTask.connectClickOrViewCount(modelProduct,
                                    adMcInfo.getMc(), "V");
                        }

                    } else { // 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운트 API는 콜 안함.
                        // With a product code present, no view count request is made from this
                        // page.
                        LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");

                    }
                }
            } catch (Exception e) {
                LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
            }

            return rootView;
        }
    }

    /**
     * 
     * ============================== METHOD(S) ================================
     */

    /**
     * AD Loading 화면 Animation Process(Flipping)
     */
    private static void onChangedLodingPhoto(final Context context, final boolean state)
            throws Exception {
        // A null context does nothing; any other context is cast to Activity to find the loading
        // image.
        if (context == null) {
            return;
        }

        final AlphaAnimation aniAlphaIn = new AlphaAnimation(0, 1);
        final AlphaAnimation aniAlphaOut = new AlphaAnimation(1, 0);

        // Fade-in lasts 0 ms, so the image appears at once, while fade-out takes 1000 ms;
        // fill-after keeps the final opacity once each animation ends.
        aniAlphaIn.setDuration(0);
        aniAlphaIn.setFillAfter(true);
        aniAlphaOut.setDuration(1000);
        aniAlphaOut.setFillAfter(true);

        final ImageView ivIntro = (ImageView) ((Activity) context).findViewById(R.id.intro_image);
        if (ivIntro != null) {
            ivIntro.setVisibility(View.VISIBLE);
            if (state) {
                // Fade-In Animation
                ivIntro.setAnimation(aniAlphaIn);
            } else {
                // Fade-Out Animation
                ivIntro.setAnimation(aniAlphaOut);
            }
        }
    }

    /**
     * [타겟팅 선정 노출 독립배너] 서버 연결
     * 
     * @param resultProduct
     * @throws Exception
     */
    private void onConnect(final ProductModel resultProduct, final boolean scriptFlag)
            throws Exception {
        // Stored statically before any fragment is built, so fragments created after this call
        // read the new value.
        mScriptFlag = scriptFlag;
        LogPrint.d("팝업배너: 서버 연결 시작.");

        /** [타겟팅 선정 노출 독립배너] Clik/View 카운트 API 콜 유무 판단 값. */
        if (!scriptFlag) {
            // A still-running earlier request is cancelled so that its callback cannot overwrite
            // the new results.
            if (mADAsyncTask != null
                    && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                mADAsyncTask.cancel(true);
            }

            AdMcInfo adMcInfo = null;

            /** [앱에서 주는 스크립트 정보 (COUNT API를 호출할때 필요한 정보)] */
            if (mCurrentPopupMode == KEY_MODE_INTRO) { // intro 팝업일 경우

                LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 인트로 팝업(250x250)이니 'c' 타입이다!");

                adMcInfo = TargetingUtils.getAdMcScriptInfo(
                        getApplicationContext(), "c");

            } else if (mCurrentPopupMode == KEY_MODE_CLOSE) { // close 팝업일 경우

                LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 종료 팝업(250x250)이니 'e' 타입이다!");

                adMcInfo = TargetingUtils.getAdMcScriptInfo(
                        getApplicationContext(), "e");
            }

            // Without campaign info no request is made, and the popup, still hidden as set in
            // onCreate, finishes.
            if (adMcInfo == null) {
                LogPrint.d("PopupActivity :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");
                finish();
                return;
            }

            try {
                final int mc = adMcInfo.getMc();
                final int us = adMcInfo.getUs();
                final String imgType = adMcInfo.getImgType();

                LogPrint.d("PopupActivity", "onConnect() :: mc - " + mc);
                LogPrint.d("PopupActivity", "onConnect() :: us - " + us);
                LogPrint.d("PopupActivity", "onConnect() :: imgType - "
                        + imgType);

                mADAsyncTask = new AdAsyncTask(getApplicationContext());
                // Up to MAX_BANNER_COUNT banners are requested with the campaign values mc, us and
                // imgType; the callback decides whether the window is shown.
                mADAsyncTask.connectBannerInfo(resultProduct, "",
                        MAX_BANNER_COUNT, mc, us, imgType,
                        new AdAsyncTask.OnCallbackBannerListener() {

                            @Override
                            public void onResponse(
                                    final ArrayList<ProductModel> resultList,
                                    final String tagName,
                                    final boolean state) {
                                // finish() does not return from this callback, so the list
                                // handling below still runs after a failed request.
                                if (state) {
                                    getWindow().getDecorView().setVisibility(View.VISIBLE);
                                } else {
                                    getWindow().getDecorView().setVisibility(View.GONE);
                                    finish(); // 액티비티 종료 처리
                                }

                                try {
                                    if (resultList == null || resultList.size() == 0) {
                                        /** [타겟팅 선정 노출 독립배너] 데이터가 없을 경우 스크립트 없는 상품 리타게팅 노출로 유도하기 위함 */
                                        LogPrint.d("팝업배너: 데이터 없음");
                                        // The fallback replaces mResultList from its own callback
                                        // with a list holding the fallback product, or an empty
                                        // one; the page count below reads mResultList afterwards.
                                        onExceptionErrorDefence();
                                    } else { // resultList 값이 있을 경우

                                        /** resultList 전역 변수에 값 셋팅 */
                                        mResultList = resultList;
                                    }

                                    // With two results and the flag false the total is 2, which
                                    // reaches MAX_BANNER_COUNT and shows the icons; one result
                                    // gives 1 and hides them.
                                    if (mScriptFlag) { // 스크립트 참여가 있을 경우
                                                       // Total Page 개수 1개 증가
                                        mPageTotal = (mResultList.size() + 1);
                                    } else {
                                        mPageTotal = mResultList.size();
                                    }

                                    if (mPageTotal < MAX_BANNER_COUNT) {
                                        /** 페이지 아이콘 Container Hide */
                                        setSectionPageVisible(false);

                                    } else {
                                        /** 페이지 아이콘 Container Show */
                                        setSectionPageVisible(true);
                                    }

                                    // 각 페이지의 fragment를 반환하는 adapter 생성
                                    mSectionsPagerAdapter = new SectionsPagerAdapter(
                                            getSupportFragmentManager());
                                    // A new adapter is attached so the pager reads the updated
                                    // mPageTotal.
                                    mViewPager.setAdapter(mSectionsPagerAdapter);

                                    // 페이지 아이콘 init
                                    initPageIcon();

                                    // 현재 보여지는 페이지 (true)로 변경. [현재 0]
                                    setCurrentPageIcon(0);

                                    /** 배너 송출 후 상품들에 대해서 노출 카운트 API 연결을 위한 BOOL 값들 */
                                    mCheckViewCountFlags = new Boolean[mResultList.size()];

                                    /** 배열의 배너 개수에 대해서 모두 false로 초기화 */
                                    Arrays.fill(mCheckViewCountFlags, false);

                                    // Page 0 is already on screen without a page-change event, so
                                    // its count is sent here.
                                    onConnectViewCountAPI(0);

                                    LogPrint.d("팝업배너: 노출 완료! ----------------------------------------------");
                                } catch (Exception e) {
                                    LogPrint.e("connectBannerInfo() Exception!", e);
                                }
                            }
                        });

            } catch (Exception e) {
                LogPrint.e("onConnect() Exception!", e);
            }

        } else { // scriptFlag
            LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
            // Exactly one page, built by the fragment from the first DBAdapter product, with the
            // window shown at once and no banner request.
            mPageTotal = 1;
            getWindow().getDecorView().setVisibility(View.VISIBLE);

            /** 각 페이지의 fragment를 반환하는 adapter 생성 */
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // The adapter is cleared before the new one is attached.
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            /** 페이지 아이콘 Container Hide */
            setSectionPageVisible(false);
        }
    }

    /**
     * 페이지 아이콘 Show/Hide 처리.
     * @param visible boolean
     */
    private void setSectionPageVisible(final boolean visible) {
        // Always sets the visibility; on this model the indicator row's top margin is also set to
        // 270 dp.
        final LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);

        /** 옵티머스뷰 모델 */
        if (Utils.isOptimusVUModel()) {
            try {
                RelativeLayout.LayoutParams pageIconLayoutParams =
                        (RelativeLayout.LayoutParams) sectionPageIcon.getLayoutParams();
                pageIconLayoutParams.topMargin = Utils.convertDpToPx(
                        getApplicationContext(), 270);

                sectionPageIcon.setLayoutParams(pageIconLayoutParams);
            } catch (Exception e) {
                LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
            }
        }

        if (visible) {
            sectionPageIcon.setVisibility(View.VISIBLE);
        } else {
            sectionPageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 페이지 아이콘 설정
     */
    private void initPageIcon() {
        // Rebuilds the indicator row from scratch: one white icon per page, mPageTotal in all,
        // each sized and left-spaced by dimension resources.
        try {
            final LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
            // Old icons are removed first so that repeated calls do not add to them.
            sectionPageIcon.removeAllViews();

            ImageView ivPageIcon = null;

            for (int i = 0; i < mPageTotal; i++) {
                ivPageIcon = new ImageView(getApplicationContext());
                ivPageIcon
                        .setBackgroundResource(R.drawable.paging_circle_white);

                final int size = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
                final int margin = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
                p.leftMargin = margin;

                ivPageIcon.setLayoutParams(p);

                sectionPageIcon.addView(ivPageIcon,
                        sectionPageIcon.getChildCount());
            }
        } catch (Exception e) {
            LogPrint.e("initPageIcon() Exception!", e);
        }
    }

    /**
     * 현재 페이지 아이콘 설정
     * @param index int
     */
    private void setCurrentPageIcon(final int index) {
        // Marks the icon at index yellow and all others white; an index with no icon leaves every
        // icon white.
        try {
            final LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
            for (int i = 0; i < sectionPageIcon.getChildCount(); i++) {
                ImageView ivPageIcon = (ImageView) sectionPageIcon.getChildAt(i);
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

    /**
     * [클라이언트 도달빈도] 롤링 되는 배너에 대해 상품에 대한 조회수 검증 API 호출
     * 
     * @param index
     *            현재 View 페이지 인덱스 0부터 시작.
     */
    private void onConnectViewCountAPI(final int index) {
        // Sends at most one successful view count per result index, and for index 0 also updates
        // the frequency count. Null lists, indexes past the list and already counted indexes
        // return early.
        LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");

        try {
            if (mResultList == null) {
                LogPrint.d("팝업배너: ResultList NULL임");
                return;
            }

            if (mResultList.size() <= index) {
                LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
                LogPrint.d("팝업배너: 리스트 사이즈", mResultList.size());
                LogPrint.d("팝업배너: index", index);
                return;
            }

            /** 이미 실행 했는지 여부 */
            if (mCheckViewCountFlags[index]) {
                LogPrint.d("팝업배너: [" + index + "] 번 상품은 이미 viewCount 올렸음.");
                return;
            }

            AdMcInfo adMcInfo = null;

            // Close mode loads "e" campaign info and intro mode "c"; without it no count is sent.
            if (mCurrentPopupMode == KEY_MODE_CLOSE) {
                adMcInfo = TargetingUtils.getAdMcScriptInfo(
                        getApplicationContext(), "e");
            } else if (mCurrentPopupMode == KEY_MODE_INTRO) {
                adMcInfo = TargetingUtils.getAdMcScriptInfo(
                        getApplicationContext(), "c");
            }

            if (adMcInfo != null) {
                LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");

                ProductModel model = mResultList.get(index);

                LogPrint.d("onConnectViewCountAPI()",
                        "adMcInfo.getMc() - "
                                + (adMcInfo != null ? adMcInfo.getMc() : ""));
                LogPrint.d("onConnectViewCountAPI()",
                        "model.getId() - " + (model != null ? model.getId() : ""));
                LogPrint.d("onConnectViewCountAPI()",
                        "model.getSiteCode() - "
                                + (model != null ? model.getSiteCode() : ""));
                LogPrint.d("onConnectViewCountAPI()",
                        "model.getGubun() - "
                                + (model != null ? model.getGubun() : ""));

                /** 0번째 상품에 대한 도달 빈도 체크 */
                final FrequencyCheck fc = new FrequencyCheck(this);
                try {
                    if (model != null) {
                        // Only the first product updates the frequency, by its gubun value.
                        if (index == 0) { // 0번째 상품 노출에 대해서만 도달빈도 체크 수행
                            final String gubun = model.getGubun();
                            fc.updateFrequency(gubun);
                        }
                    }
                } catch (Exception e) {
                    LogPrint.e("onInit() :: onReceive() Exception!", e);
                }

                /** 현재 상품 viewCount 올리는 Connect 생성 */
                AdAsyncTask adAsyncTask = new AdAsyncTask(this);
                // The boolean tells the request whether this is the first product, index 0.
                adAsyncTask.connectViewCountDirect(model, adMcInfo.getMc(),
                        index == 0,
                                new AdAsyncTask.OnCallbackViewCountDirectListener() {

                                    @Override
                                    public void onResponse(final boolean stateFlag) {
                                        if (stateFlag) {
                                            LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 완료.");
                                            mCheckViewCountFlags[index] = true;
                                        } else {
                                            LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 실패");
                                        }
                                    }
                                });
            } else {
                LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
            }
        } catch (Exception e) {
            LogPrint.e("onConnectViewCountAPI() Exception!", e);
        }
    }

    /**
     * The life-state flag is true while this popup is in the foreground and is set false again in
     * onPause.
     */
    @Override
    protected void onResume() {
        /**
         * 현재 앱 Life State = ON
         */
        SpManager.setBoolean(getApplicationContext(),
                "Key.FENNERA_APP_LIFE_STATE", true);

        super.onResume();
    }

    @Override
    protected void onPause() {
        /**
         * 현재 앱 Life State = Stop
         */
        SpManager.setBoolean(getApplicationContext(),
                "Key.FENNERA_APP_LIFE_STATE", false);

        super.onPause();
    }

    /**
     * Asks TargetingUtils for a fallback product when the banner request returned nothing. The
     * callback always replaces mResultList with a new list, holding that product when one is given
     * and empty when it is null.
     */
    private void onExceptionErrorDefence() {
        LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");

        TargetingUtils.onExceptionErrorDefence(getApplicationContext(),
                new TargetingUtils.OnCallbackExceptionErrorDefanceListener() {

                    @Override
                    public void onResponse(final ProductModel productModel) {
                        mResultList = new ArrayList<ProductModel>();

                        if (productModel != null) {
                            try {
                                // Only a non-null product is added; the empty list left otherwise
                                // produces no banner pages.
                                mResultList.add(productModel);
                            } catch (Exception e) {
                                LogPrint.d("팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
                                LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
                            }
                        } else {
                            LogPrint.d("팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함.");
                        }
                    }
                });
    }
}
