/*
 * Builds one banner page from a ProductModel. onCreateView inflates an empty container, and
 * onViewCreated fills it. If TargetingUtils.isTargetingProductType accepts the model's gubun, it
 * adds a product card with photo, logo, title and optional price. Otherwise it adds a single
 * full-width cropped image. The clickable views share one listener that passes the model and
 * script flag to TargetingUtils.onWebSiteOpen. The model and flag come from the three-argument
 * constructor or from the setters, and must be in place before onViewCreated runs, because it
 * reads them then.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fragment 구현부분. 제품 이미지만 있거나 또는 제품 텍스트 정보까지 있다.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class RotationFragment extends Fragment {

	// Set only by the three-argument constructor; it is used to build the image-only banner.
	private Context mContext;
	
	
	private ProductModel mProductModel;
	private boolean mScriptFlag;

	// Leaves the model, flag and context unset; setProductModel and setScriptFlag supply the first
	// two.
	public RotationFragment() {
	}

	// Captures every field onViewCreated reads, including the Context for the image-only banner.
	@SuppressLint("ValidFragment")
	public RotationFragment(Context context, ProductModel productmodel, boolean isThemeScriptFlag) {
		mProductModel = productmodel;
		mScriptFlag = isThemeScriptFlag;
		mContext = context;
	}

	public void setProductModel(ProductModel model) {
		mProductModel = model;
	}

	public void setScriptFlag(boolean flag) {
		mScriptFlag = flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false, so the fragment attaches this root itself; onViewCreated later
		// casts it to ViewGroup and adds the banner into it.
		return inflater.inflate(R.layout.view_banner_rotation_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			// 상품 클릭 시 호출.
			View.OnClickListener onClickItemListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The fields are read at click time, so a setter call made after the view
					// exists changes what opens.
					TargetingUtils.onWebSiteOpen(getActivity(), mProductModel, mScriptFlag, "a");
				}
			};

			// The layout is chosen once per view creation; changing gubun later does not rebuild
			// the page.
			if (TargetingUtils.isTargetingProductType(mProductModel.getGubun())) {
				
				// Inflated with a null parent, so the card gets a parent only through the addView
				// at the end of this branch.
				RelativeLayout sectionBanner = (RelativeLayout) getActivity().getLayoutInflater().inflate((R.layout.view_banner_type_01), null);

				ImageView ivPhoto = (ImageView) sectionBanner.findViewById(R.id.photo_default_00);
				ImageView ivLogo = (ImageView) sectionBanner.findViewById(R.id.photo_logo);

				TextView tvTitle = (TextView) sectionBanner.findViewById(R.id.text_title_00);
				TextView tvPrice = (TextView) sectionBanner.findViewById(R.id.text_price_00);

				tvTitle.setText(mProductModel.getTitle());

				// A price of exactly "0" hides the price view; any other value, for example
				// "12000", is shown after passing through replacePrice.
				if (!"0".equals(mProductModel.getPrice())) {
					tvPrice.setVisibility(View.VISIBLE);
					tvPrice.setText(TargetingUtils.replacePrice(mProductModel.getPrice()));
				} else {
					tvPrice.setVisibility(View.GONE);
				}

				/** 사진 */
				if (mProductModel.getBitmapPhoto() != null) {
					ivPhoto.setImageBitmap(mProductModel.getBitmapPhoto());
				}

				/** 제품 로고 */
				if (mProductModel.getBitmapLogo2() != null) {
					ivLogo.setImageBitmap(mProductModel.getBitmapLogo2());
				}

				sectionBanner.setOnClickListener(onClickItemListener);
				ivPhoto.setOnClickListener(onClickItemListener);
				tvTitle.setOnClickListener(onClickItemListener);
				tvPrice.setOnClickListener(onClickItemListener);

				((ViewGroup) view).addView(sectionBanner);		
				
			} else {

				FitWidthImageView ivBanner = new FitWidthImageView(mContext);

				// Width fills the parent and height comes from a dimen resource; CENTER_CROP then
				// crops the photo to that strip.
				ivBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(
						R.dimen.rect_banner_height)));
				ivBanner.setAdjustViewBounds(true);
				ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

				if (mProductModel.getBitmapPhoto() != null) {
					ivBanner.setImageBitmap(mProductModel.getBitmapPhoto());
				}

				ivBanner.setOnClickListener(onClickItemListener);

				((ViewGroup) view).addView(ivBanner);
			}
		} catch (Exception e) {
			// A failure such as a null model is printed here; because addView is the last step of
			// each branch, the container is left empty.
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

}
