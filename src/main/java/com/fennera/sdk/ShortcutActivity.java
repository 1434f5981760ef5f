/*
 * Reads a title, link URL and logo path from the launching intent, downloads the logo with Picasso
 * scaled to a square icon, and asks the launcher to pin a home-screen shortcut that opens the
 * link. The activity closes itself after the pin request is sent or when the image fails to load.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fennera.manager.LogPrint;

public class ShortcutActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_ad_layout);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String linkUrl = intent.getStringExtra("linkUrl");
		String logoPath = intent.getStringExtra("logoPath");
		LogPrint.d("addShortCut() 숏컷!!!!!!!!! ShortcutActivity");
		LogPrint.d("addShortCut() title : " + title);
		LogPrint.d("addShortCut() linkUrl : " + linkUrl);
		LogPrint.d("addShortCut() logoPath : " + logoPath);

		// The icon edge depends on screen width: a 1080-pixel-wide screen gets 150, while one 720
		// wide or narrower keeps 96.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int iconSize = 96;
		if(width > 720){
			iconSize = 150;
		}

		// The shortcut is only built once the bitmap arrives, because its icon is made from the
		// downloaded image.
		Picasso.with(this).load(logoPath).resize(iconSize,iconSize).into(new Target() {
			@Override
			public void onPrepareLoad(Drawable drawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				if (bitmap != null) {
					LogPrint.d("sdk26 addShortCut() 숏컷!!!!!!!!! onBitmapLoaded");
					ShortcutManager mShortcutManager = ShortcutActivity.this
							.getSystemService(ShortcutManager.class);
					// 바탕화면에 설치될 Shortcut 의 메타 데이터.
					// #1. Shortcut 의 아이디 (로고 경로와 링크 URL 을 합친 값)
					// #2. Shortcut 의 런처 아이콘에 보여질 아이콘 이미지.
					// #3. Shortcut 의 짧은 텍스트 설명
					// #4. Shortcut 선택시 실행될 인탠트 설정
					ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(ShortcutActivity.this, logoPath+linkUrl)
							.setIcon(Icon.createWithBitmap(bitmap))
							.setShortLabel(title)
							.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))).build();
					// 지정된 ShortcutInfo 를 런처에 고정(pin) 요청합니다. 콜백은 사용하지 않습니다.
					mShortcutManager.requestPinShortcut(pinShortcutInfo, null);
					// The activity finishes right after the pin request is made.
					ShortcutActivity.this.finish();
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// When the image cannot be loaded, no shortcut is requested and the activity just
				// closes.
				ShortcutActivity.this.finish();
			}


		});
	}
}
