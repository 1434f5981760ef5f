/*
 * Fills a NativeAdView's views from one ad JSON object, as a Runnable whose inputs are fixed at
 * construction. run() may first store the ad frequency, then binds the image, title, description
 * and logo through one of two field layouts, loading images with Picasso. It then may report an
 * impression, and last it installs the click listener and notifies the callback. Each view is
 * optional and a null one is skipped. run() calls new Handler(), which needs a looper on the
 * calling thread.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.fennera.manager.Utils;

import org.json.JSONObject;

/**
 * 광고 배너 UI 매핑처리
 */
class NativeAdViewBinder implements Runnable
{
	/**
	 * All inputs are final; the NativeAdView$c$a and NativeAdView$c$b objects are given this
	 * binder, so they see the same values.
	 */
	final NativeAdView adView;
	final String url;
	final String apFrequency;
	final String flag;
	final JSONObject adJson;
	final String trackingId;
	final String serviceNo;
	final String impressionParam;

	NativeAdViewBinder(NativeAdView adView, String url, String apFrequency, String flag, JSONObject adJson,
			String trackingId, String serviceNo, String impressionParam)
	{
		this.adView = adView;
		this.url = url;
		this.apFrequency = apFrequency;
		this.flag = flag;
		this.adJson = adJson;
		this.trackingId = trackingId;
		this.serviceNo = serviceNo;
		this.impressionParam = impressionParam;
	}

	@Override
	public void run()
	{
		// The ad frequency is stored only for URLs carrying "adgubun=AT" and only when a non-empty
		// value was received, so an empty value never overwrites the stored one.
		if (url.contains("adgubun=AT") && !TextUtils.isEmpty(apFrequency))
		{
			CommonUtils.setApFrequency(adView.mContext, apFrequency);
		}

		// An empty flag selects one JSON layout (site_desc1/site_desc2 and desc). Any other flag
		// selects the product layout (site_desc/site_desc1 and pnm).
		if (TextUtils.isEmpty(flag))
		{
			//광고이미지
			if (adView.mADImageView != null)
			{

				// These are laid-out sizes; before layout both are 0.
				int imageWidth = adView.mADImageView.getWidth();
				int imageHeight = adView.mADImageView.getHeight();
				float ratio = 0f;

				if (imageWidth != 0 && imageHeight != 0)
				{
					// For example, a 600x300 view gives a ratio of 2.0.
					ratio = (float) imageWidth / (float) imageHeight;
				}
				else
				{
					// 한쪽 크기만 있으면 2:1 비율로 나머지를 맞춤
					if (imageWidth != 0 || imageHeight != 0)
					{
						// When only one side is known, the other is filled in at 2:1. For example,
						// height 150 gives width 300, and width 300 gives height 150.
						if (imageWidth <= 0)
							imageWidth = imageHeight * 2;
						if (imageHeight <= 0)
							imageHeight = imageWidth / 2;
					}
					// When both sides are 0, the minimums become 0 and the float division 0f/0f
					// yields NaN, which is what getImageUrl then receives.
					adView.mADImageView.setMinimumWidth(imageWidth);
					adView.mADImageView.setMinimumHeight(imageHeight);
					ratio = (float) imageWidth / (float) imageHeight;
				}

				// The image is picked to match the view's aspect ratio. When nothing matches, the
				// plain "img" field is used.
				String img = adView.getImageUrl(adJson, ratio);
				if (TextUtils.isEmpty(img))
				{
					img = adJson.optString("img");
				}

				// fit() defers loading until the view has a size, and centerInside keeps the whole
				// image inside it.
				Picasso.with(adView.mContext).load(img).fit().centerInside().into(adView.mADImageView);
			}

			if (adView.mTitleView != null)
			{
				// optString returns an empty string for a missing key, so when both site_desc1 and
				// site_desc2 are missing the title is set to empty.
				if (!TextUtils.isEmpty(adJson.optString("site_desc1")))
				{
					adView.mTitleView.setText(adJson.optString("site_desc1"));
				}
				else
				{
					adView.mTitleView.setText(adJson.optString("site_desc2"));
				}
			}

			if (adView.mDescView != null)
			{
				adView.mDescView.setText(adJson.optString("desc"));
			}

			//로고 아이콘
			if (adView.mLogoImageView != null)
			{
				Picasso.with(adView.mContext).load(adJson.optString("logo2")).fit().into(adView.mLogoImageView);
			}

		}
		else
		{
			//광고이미지
			if (adView.mADImageView != null)
			{
				// In this layout the image is always the plain img field, with no ratio matching.
				String img = adJson.optString("img");
				Picasso.with(adView.mContext).load(img).fit().centerInside().into(adView.mADImageView);
			}

			if (adView.mTitleView != null)
			{
				if (!TextUtils.isEmpty(adJson.optString("site_desc")))
				{
					adView.mTitleView.setText(adJson.optString("site_desc"));
				}
				else
				{
					adView.mTitleView.setText(adJson.optString("site_desc1"));
				}
			}

			if (adView.mDescView != null)
			{
				String productName = adJson.optString("pnm");
				// The description keeps two lines when a price view is present and three
				// otherwise, ending with an ellipsis.
				adView.mDescView.setMaxLines(adView.mPriceView != null ? 2 : 3);
				adView.mDescView.setEllipsize(TextUtils.TruncateAt.END);
				adView.mDescView.setText(productName);
				// Posting defers this step until after run() returns.
				new Handler().post(new NativeAdView$c$a(this));
			}

			//로고 아이콘
			if (adView.mLogoImageView != null)
			{
				Picasso.with(adView.mContext).load(adJson.optString("logo2")).fit().into(adView.mLogoImageView);
			}
		}

		// An impression is reported only when a tracking id exists.
		if (!TextUtils.isEmpty(trackingId))
		{
			// serviceNo is placed into the path segment of the VIEW address.
			Utils.sendAdImpression(adView.mContext,
					"www.mediacategory.com/servlet/API/ver3.0/JSON/sNo/" + serviceNo + "/VIEW", trackingId,
					impressionParam, 1);
		}

		// The click listener and the success callback come after every view has been filled.
		adView.mContainer.setOnClickListener(new NativeAdView$c$b(this));
		if (adView.mINativeAdCallback != null)
		{
			// This path always reports success with an empty message.
			adView.mINativeAdCallback.onLoadedAdInfo(true, "");
		}

	}
}
