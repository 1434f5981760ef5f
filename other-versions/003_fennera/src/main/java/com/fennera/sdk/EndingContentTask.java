/*
 * Fills the dialog's target layout with one ad on the main thread, from the single data object
 * that EndingDialog.updateUI picked. An empty pcode selects the plain ad layout, which shows a
 * title, a description and the first usable image. A non-empty pcode selects the product layout,
 * which shows a logo, a title, a price or call-to-action button and a main image loaded through
 * EndingImageTarget. Both paths store the content image view in dialog.mContentIv. Both end by
 * wiring the info mark and making the whole layout a click target through EndingLandingClick,
 * which reads this task's fields back.
 */
package com.fennera.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.Utils;

import java.net.URLDecoder;

import org.json.JSONObject;

class EndingContentTask implements Runnable {
    /**
     * All fields are fixed at construction. EndingLandingClick and BaconInstallCheck later read
     * bacon, landingUrl, siteUrl, userId and siteCode from this object, so one task describes
     * exactly one displayed ad.
     */
    final EndingDialog dialog;
    final String pcode;
    final JSONObject data;
    final String siteName;
    final boolean bacon;
    final String advrtsReplcCode;
    final String ctaText;
    final String landingUrl;
    final String siteUrl;
    final String userId;
    final String siteCode;

    EndingContentTask(EndingDialog dialog, String pcode, JSONObject data, String siteName, boolean bacon, String advrtsReplcCode, String ctaText, String landingUrl, String siteUrl, String userId, String siteCode) {
        this.dialog = dialog;
        this.pcode = pcode;
        this.data = data;
        this.siteName = siteName;
        this.bacon = bacon;
        this.advrtsReplcCode = advrtsReplcCode;
        this.ctaText = ctaText;
        this.landingUrl = landingUrl;
        this.siteUrl = siteUrl;
        this.userId = userId;
        this.siteCode = siteCode;
    }

    @Override
    public void run() {
        dialog.mTagetLayout.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(pcode)){
            // Inflation appends into mTagetLayout. updateUI has already emptied it with
            // removeAllViews, so only this ad's layout is present.
            View.inflate(dialog.mContext, dialog.isFull ? R.layout.full_ending_ad_layout : R.layout.ending_ad_layout, dialog.mTagetLayout);
            dialog.mContentIv = dialog.mTagetLayout.findViewById(R.id.t_img);
            TextView title = dialog.mTagetLayout.findViewById(R.id.t_title);
            TextView desc = dialog.mTagetLayout.findViewById(R.id.t_desc);

            // The full layout titles the ad with the product name "pnm". The short layout uses the
            // site name that updateUI passed in, which for bacon data is already decoded.
            title.setText(dialog.isFull ? data.optString("pnm") : siteName);
            String site_desc1 = data.optString("desc_web");
            // desc_web wins. site_desc1 is used only when desc_web is empty, and it is URL-decoded
            // only for bacon data, whose fields arrive encoded.
            if(TextUtils.isEmpty(site_desc1)){
                site_desc1 = bacon ? URLDecoder.decode(data.optString("site_desc1")) : data.optString("site_desc1");
            }
            desc.setText(site_desc1);
            // Candidate image URLs in order of preference. The full layout has four candidates and
            // leaves out the 250x250 size that the short layout tries third.
            String[] imgUrls;
            if(dialog.isFull){
                imgUrls = new String[4];
                imgUrls[0] = data.optString("mimg_850_800");
                imgUrls[1] = data.optString("mimg_640_350");
                imgUrls[2] = data.optString("mimg_300_250");
                imgUrls[3] = data.optString("img");
            }else {
                imgUrls = new String[5];
                imgUrls[0] = data.optString("mimg_850_800");
                imgUrls[1] = data.optString("mimg_300_250");
                imgUrls[2] = data.optString("mimg_250_250");
                imgUrls[3] = data.optString("mimg_640_350");
                imgUrls[4] = data.optString("img");
            }

            // The first URL whose text after the last dot is exactly jpg, png or gif is loaded,
            // and the loop stops. A missing key gives "", whose type is "" and is skipped. For
            // example "x/a.jpeg" yields "jpeg" and is passed over, while "x/b.png" loads. If no
            // URL matches, no image is set.
            for (int i = 0; i<imgUrls.length; i++){
                String img = imgUrls[i];
                String type = img.substring(img.lastIndexOf(".") + 1);
                if( type.equals("jpg") || type.equals("png") || type.equals("gif") ){
                    dialog.mImageModule.load(imgUrls[i]).fit().centerInside().into(dialog.mContentIv);
                    break;
                }
            }
        }else {
            // The bacon background, if the dialog's content view has one, is hidden so it does not
            // show behind a product ad.
            RelativeLayout baconBg = dialog.findViewById(R.id.bacon_bg);
            if (baconBg != null) baconBg.setVisibility(View.GONE);

            View.inflate(dialog.mContext, dialog.isFull ? R.layout.full_ending_sr_layout : R.layout.ending_sr_layout, dialog.mTagetLayout);
            ImageView logo = dialog.mTagetLayout.findViewById(R.id.t_logo);
            dialog.mContentIv = dialog.mTagetLayout.findViewById(R.id.t_img);
            TextView title = dialog.mTagetLayout.findViewById(R.id.t_title);
            TextView price = dialog.mTagetLayout.findViewById(R.id.t_price);

            // The logo is requested only when "logo2" is present; otherwise the view keeps
            // whatever its layout defines.
            String logoUrl = data.optString("logo2");
            if (!TextUtils.isEmpty(logoUrl)) {
                dialog.mImageModule.load(logoUrl).into(logo);
            }

            String titleText = data.optString("pnm");
            String priceText = data.optString("price");
            // An ad without a product name falls back to site_desc1 for its title.
            if(TextUtils.isEmpty(titleText)) titleText = data.optString("site_desc1");
            title.setText(titleText);

            // Replacement code "02" or "2" turns the price view into a centred, rounded,
            // white-text button that shows ctaText instead of any price. It is 42 dp high and at
            // least 200 dp wide, converted to pixels through Utils.convertDpToPx.
            if (TextUtils.equals(advrtsReplcCode, "02") || TextUtils.equals(advrtsReplcCode, "2")) { //CTA상품으로 값 변환
                ViewGroup.LayoutParams layoutParams = price.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = Utils.convertDpToPx(dialog.mContext, 42);

                price.setLayoutParams(layoutParams);
                price.setGravity(Gravity.CENTER);
                price.setMinWidth(Utils.convertDpToPx(dialog.mContext, 200));
                price.setTextColor(Color.WHITE);
                price.setText(ctaText);
                price.setTextSize(Utils.convertDpToPx(dialog.mContext, 6));
                price.setBackground(dialog.mContext.getResources().getDrawable(R.drawable.round_banner_text));

            } else if (!TextUtils.isEmpty(priceText) && price != null) {
                // The price is shown only when present. CommonUtils.getCommaNumeric formats it,
                // and the currency string resource is appended.
                priceText = CommonUtils.getCommaNumeric(priceText) + dialog.mContext.getResources().getString(R.string.fennera_won);
                price.setText(priceText);
            }

            String imgUrl = data.optString("img");
            if(!TextUtils.isEmpty(imgUrl)){
                // isImageLoad is cleared before the request so that EndingImageTarget's 500 ms
                // fallback can tell whether the bitmap has arrived. A custom Target is used so the
                // view can be resized to a square before the bitmap is set.
                dialog.isImageLoad = false;
                EndingImageTarget target = new EndingImageTarget(this, imgUrl);
                dialog.mImageModule.load(imgUrl).into(target);
            }
        }

        ImageView info = dialog.findViewById(R.id.fennera_mark);
        // The info mark opens fenneraInfo only when the response supplied one.
        if(info != null && !TextUtils.isEmpty(dialog.fenneraInfo)){
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getBrowserPackageName(dialog.mContext, dialog.fenneraInfo, false);
                }
            });
        }

        // Each run installs a new EndingLandingClick bound to this task and replaces any earlier
        // listener, so a tap always uses the landing URL of the ad now displayed.
        dialog.mTagetLayout.setOnClickListener(new EndingLandingClick(this));
    }
}
