/*
 * Shows one ad banner for a ProductModel and sends every click to TargetingUtils.onWebSiteOpen
 * with the script flag. onCreateView inflates an empty container, and onViewCreated adds one of
 * two layouts to it. A product whose gubun passes TargetingUtils.isTargetingProductType gets a
 * card with photo, logo, title and price. Any other product gets a single full-width image. The
 * model and flag must be set, through the constructor or the setters, before the view is created.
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class RotationFragment extends Fragment{

	private boolean mScriptFlag;
	private ProductModel mProductModel;
	private Context mContext;

	// The caller's context is kept; onViewCreated builds both banner layouts from getActivity().
	public RotationFragment(Context context, ProductModel productModel, boolean scriptFlag) {
		super();
		mProductModel = productModel;
		mScriptFlag = scriptFlag;
		mContext = context;
	}

	// The system recreates fragments through this constructor. After that, the model is null
	// until the setters run, and onViewCreated's null dereference is caught and logged.
	public RotationFragment() {
		super();
	}

	public void setProductModel(ProductModel model){
		this.mProductModel = model;
	}
	public void setScriptFlag(boolean scriptFlag){
		this.mScriptFlag = scriptFlag;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.view_banner_rotation_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){

		try{
			// One listener serves every clickable view; it reads mProductModel and mScriptFlag at
			// click time, so setter calls made later still change what a click opens.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 배너 클릭 시 이벤트 함수
					TargetingUtils.onWebSiteOpen(getActivity(), mProductModel, mScriptFlag, "a");
				}
			};

			if( TargetingUtils.isTargetingProductType(mProductModel.getGubun()) ){

				// Inflating with a null parent drops the root's layout params from the XML, so
				// addView gives the card the container's default params.
				RelativeLayout sectionBanner = (RelativeLayout) (getActivity().getLayoutInflater()).inflate(R.layout.view_banner_type_01, null);
				ImageView ivPhoto = (ImageView) sectionBanner.findViewById(R.id.photo_default_00);
				ImageView ivLogo = (ImageView) sectionBanner.findViewById(R.id.photo_logo);
				TextView tvTitle = (TextView) sectionBanner.findViewById(R.id.text_title_00);
				TextView tvPrice = (TextView) sectionBanner.findViewById(R.id.text_price_00);

				// 상품타이틀
				tvTitle.setText(mProductModel.getTitle());

				// A price of exactly "0" hides the price line; a null price fails this comparison
				// and is passed to replacePrice.
				if(!"0".equals(mProductModel.getPrice())){
					tvPrice.setVisibility(View.VISIBLE);
					tvPrice.setText(TargetingUtils.replacePrice(mProductModel.getPrice()));
				}else{
					tvPrice.setVisibility(View.GONE);
				}

				// 상품 이미지
				if(mProductModel.getBitmapPhoto() != null){
					ivPhoto.setImageBitmap(mProductModel.getBitmapPhoto());
				}

				// 로고 이미지
				if(mProductModel.getBitmapLogo2() != null){
					ivLogo.setImageBitmap(mProductModel.getBitmapLogo2());
				}

				sectionBanner.setOnClickListener(onClickListener);
				ivPhoto.setOnClickListener(onClickListener);
				tvTitle.setOnClickListener(onClickListener);
				tvPrice.setOnClickListener(onClickListener);

				((ViewGroup)view).addView(sectionBanner);

			}else {

				// 배너 부분 생성
				FitWidthImageView ivBanner = new FitWidthImageView(getActivity());
				// The height is fixed at rect_banner_height, and CENTER_CROP scales the bitmap to
				// fill that box and crops the overflow.
				ivBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelOffset(R.dimen.rect_banner_height)));
				ivBanner.setAdjustViewBounds(true);
				ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// 이미지 설정
				if(mProductModel.getBitmapPhoto() != null){
					ivBanner.setImageBitmap(mProductModel.getBitmapPhoto());
				}

				ivBanner.setOnClickListener(onClickListener);

				((ViewGroup)view).addView(ivBanner);

			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		// super.onViewCreated sits outside the try, so it runs even when building the banner
		// throws.
		super.onViewCreated(view, savedInstanceState);
	}

}
