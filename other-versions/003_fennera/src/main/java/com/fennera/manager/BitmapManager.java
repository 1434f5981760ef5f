/*
 * Static helpers that turn views, pictures, files, contacts and URLs into Bitmaps, resize or crop
 * them, and write them as PNG or JPEG into app-internal storage, the cache directory or the temp
 * directory given by FileManager.getAppPathTemp(). The view capture in saveViewCapture first saves
 * the view's drawing cache through bitmapSave and falls back to redrawing the view onto a fresh
 * canvas with viewSave, with both appending progress text built by getLog to one shared
 * StringBuffer. Every internal-storage helper keys its file by urlFileName, so a full URL and its
 * last path segment name the same file. File names generated here carry a "tmp_" prefix, which
 * removeTempSaveFile matches when it cleans up. The class keeps no state between calls.
 */
package com.fennera.manager;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapManager {

	/**
	 * Renders the Picture into a 200x200 ARGB bitmap on a new thread, masks it to a rounded square
	 * with 20px corners and writes a PNG to savePath. Content beyond 200x200 is clipped, not
	 * scaled. The listener is called from finally, so it also runs after an IOException, with the
	 * same path whether or not a file was written.
	 */
	public static void saveScreenshot(final Picture pic, final String savePath, final OnFinishedListener finishedListener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
				Bitmap roundBmp = Bitmap.createBitmap(200, 200, Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);
				pic.draw(canvas);

				int color = 0xff424242;
				Canvas rCanvas = new Canvas(roundBmp);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, 200, 200);
				RectF rectF = new RectF(rect);
				float roundPx = 20;

				paint.setAntiAlias(true);
				paint.setColor(color);

				// Clearing to transparent and then drawing an opaque rounded rect builds a mask.
				// With SRC_IN set afterwards, the bitmap drawn next keeps its pixels only where
				// the rect covered, so the four corners stay transparent and the paint colour
				// never reaches the output.
				rCanvas.drawARGB(0, 0, 0, 0);
				rCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				// The Xfermode must be set after the mask is drawn. Set earlier, the rounded rect
				// would itself be composited SRC_IN against the transparent canvas and leave
				// nothing to mask with.
				paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
				rCanvas.drawBitmap(bmp, rect, rect, paint);
				try {
					FileOutputStream output = new FileOutputStream(savePath);
					// PNG is lossless, so the quality value 90 has no effect on the output.
					roundBmp.compress(Bitmap.CompressFormat.PNG, 90, output);
					output.flush();
					output.close();
				} catch (IOException e) {
					LogPrint.e("saveScreenshot() Exception!", e);
				} finally {
					if (finishedListener != null) {
						finishedListener.onFinished(savePath);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Posts the work to the view's message queue, so it runs later on the view's thread and not on
	 * the caller's. When the drawing cache yields a bitmap, that bitmap is scaled to 200x200 and
	 * saved as JPEG through saveBitmapToFileCache. Otherwise the view is cast to WebView and its
	 * captured picture is rounded and written as PNG, in the same steps as saveScreenshot.
	 */
	public static void saveViewCaptureIcon(final Context context, final View view, final String savePath, final OnFinishedListener finishedListener) {
		view.post(new Runnable() {
			@Override
			public void run() {
				try {
					LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000");
					String path = "";
					System.gc();
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap b = view.getDrawingCache();
					// Only a null cache reaches the WebView branch. If the view is not a WebView,
					// the cast throws ClassCastException, the outer catch logs it, and the
					// listener still fires.
					if (b != null) {
						LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000 ---- 0000000000000000000000000000000");
						// Scaling ignores aspect ratio. A 1080x540 cache becomes 200x200, shrunk
						// by 5.4 horizontally and 2.7 vertically.
						Bitmap bitmap = Bitmap.createScaledBitmap(b, 200, 200, true);
						BitmapManager.saveBitmapToFileCache(bitmap, savePath);
					} else {
						LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000 ---- 11111111111111111111111111111111");						
						Bitmap bmp = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
						Bitmap roundBmp = Bitmap.createBitmap(200, 200, Config.ARGB_8888);

						Canvas canvas = new Canvas(bmp);
						((WebView) view).capturePicture().draw(canvas);

						int color = 0xff424242;
						Canvas rCanvas = new Canvas(roundBmp);
						Paint paint = new Paint();
						Rect rect = new Rect(0, 0, 200, 200);
						RectF rectF = new RectF(rect);
						float roundPx = 20;

						paint.setAntiAlias(true);
						paint.setColor(color);

						rCanvas.drawARGB(0, 0, 0, 0);
						rCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
						paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
						rCanvas.drawBitmap(bmp, rect, rect, paint);
						try {
							FileOutputStream output = new FileOutputStream(savePath);
							roundBmp.compress(Bitmap.CompressFormat.PNG, 90, output);
							output.flush();
							output.close();
						} catch (IOException e) {
							LogPrint.e("saveViewCaptureIcon() Exception!", e);
						}
					}
				} catch (Exception e) {
					LogPrint.e("saveViewCaptureIcon() Exception!", e);
				} finally {
					if (finishedListener != null) {
						finishedListener.onFinished(savePath);
					}
				}
			}
		});
	}

	/**
	 * Saves the view as a timestamped tmp_*.jpg in the temp directory and returns its path, or an
	 * empty string if every attempt failed. It tries bitmapSave on the drawing cache first. On an
	 * Exception or OutOfMemoryError it calls System.gc() and falls back to viewSave, which redraws
	 * the view into a new RGB_565 bitmap. With no cache it goes straight to viewSave and retries
	 * once after gc. Every step appends to one log buffer, which is printed at the end.
	 */
	public static String saveViewCapture(Context context, View view) {
		String path = "";
		System.gc();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		StringBuffer log = new StringBuffer(">> TempSave Log Print << \n\n");
		try {
			Bitmap b = view.getDrawingCache();
			// The "tmp_" prefix is what removeTempSaveFile matches when it deletes leftovers. The
			// millisecond timestamp separates names between calls.
			String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			if (b != null) {
				try {
					path = bitmapSave(b, FileManager.getAppPathTemp(), fileName, log);
				} catch (Exception e) {
					// After freeing memory, the retry redraws the view instead of reusing the
					// cache bitmap that just failed.
					System.gc();
					path = viewSave(view, FileManager.getAppPathTemp(), fileName, log);
					LogPrint.e("saveViewCapture() Exception!", e);
				} catch (OutOfMemoryError e) {
					System.gc();
					path = viewSave(view, FileManager.getAppPathTemp(), fileName, log);
					LogPrint.e("saveViewCapture() Exception!", e);
				}
			} else {
				log.append("> Bitmap이 Null임");
				try {
					path = viewSave(view, FileManager.getAppPathTemp(), fileName, log);
				} catch (Exception e) {
					System.gc();
					path = viewSave(view, FileManager.getAppPathTemp(), fileName, log);
				} catch (OutOfMemoryError e) {
					System.gc();
					path = viewSave(view, FileManager.getAppPathTemp(), fileName, log);
				}
			}
			log.append("TempSaveFilePath > " + path);
		} catch (Exception e) {
			LogPrint.e("saveViewCapture() Exception!", e);
		} catch (OutOfMemoryError e) {
			System.gc();
			LogPrint.e("saveViewCapture() OutOfMemoryError!", e);
		}
		if (log != null) {
			LogPrint.d(log.toString());
		}
		return path;
	}

	/**
	 * Opens the contact's photo stream from the contacts provider and decodes it. The result is
	 * null when the contact has no photo, when the data cannot be decoded, or when any exception
	 * occurs. The close in finally also covers the path where decoding throws before the first
	 * close.
	 */
	public static Bitmap contectProfilePhotoLoad(Context context, long contactId) {
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
			input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {
			LogPrint.e("contectProfilePhotoLoad() Exception!", e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				LogPrint.e("contectProfilePhotoLoad() Exception!", e);
			}
		}
		return bitmap;
	}

	/**
	 * RGB_565 포맷으로 이미지 로딩 한다
	 */
	public static Bitmap getBitmapImage(String path) throws Exception, OutOfMemoryError {
		// RGB_565 stores 2 bytes per pixel and no alpha, so a 1000x1000 image takes about 2 MB
		// instead of 4 MB. The decoder treats the config as a preference, and the method returns
		// null for a missing or undecodable file.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Config.RGB_565;
		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * Stretches the drawable over a width x height canvas as the background, then draws the
	 * decoded file at its natural size at the top-left corner. The file image is not scaled, so a
	 * larger one is clipped and a smaller one leaves background showing. A missing or undecodable
	 * file yields the background alone. An OutOfMemoryError during decoding is logged and the
	 * partly drawn bitmap is returned.
	 */
	public static Bitmap bitmapCompose(String path, Drawable drawable, int width, int height) {
		// RGB_565 has no alpha, and a new bitmap starts as all zeros, so transparent areas of the
		// drawable come out black.
		Bitmap bmBack = Bitmap.createBitmap(width, height, Config.RGB_565);
		try {

		    Bitmap tagetBitmap = BitmapFactory.decodeFile(path);
		    Canvas c = new Canvas(bmBack);
		    
		    //drawable의 크기를 변환  
		    drawable.setBounds(0, 0, width, height);
		    drawable.draw(c);
		    
		    Paint paint = new Paint();
		    //Bitmap을 그린다. 
		    if (tagetBitmap != null) c.drawBitmap(tagetBitmap, (float) 0, (float) 0, paint);
		    
		} catch (OutOfMemoryError e) {
			LogPrint.e("bitmapCompose() Exception!", e);
		}
	    return bmBack;
	}
	
	/**
	 * 파일 이미지를 지정된 크기에 맞춰 리사이즈 한다
	 */
	public static Bitmap getBitmapOfResizeImage(String path, int width, int height) throws Exception, OutOfMemoryError {
		// Decodes the whole file at full resolution, then scales it to exactly width x height
		// without keeping the aspect ratio. For an undecodable file the decoder returns null, and
		// createScaledBitmap then throws to the caller.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path, options), width, height, true);
		return bitmap;
	}

	/**
	 * 파일이미지를 Size에 맞춰서 정사각형 UX에 맞춰 Crop을 이용해 리사이즈 한다
	 */
	public static Bitmap getBitmapOfThumImage(String path, int size) throws Exception, OutOfMemoryError {
		// Square thumbnail: delegates with width and height both set to size.
		return getBitmapOfThumImage(path, size, size);
	}

	/**
	 * 파일이미지를 Width와 Height에 맞춰서 직사각형 UX에 맞춰 Crop을 이용해 리사이즈 한다
	 */
	public static Bitmap getBitmapOfThumImage(String path, int width, int height) throws Exception, OutOfMemoryError {
		// Builds a width x height thumbnail that fills the box and crops the overflow around the
		// centre, or returns null if the file does not exist. The first decode reads only the
		// bounds. The second decodes at the largest power-of-two sample size that keeps both sides
		// at or above the target, which keeps memory low without going below the requested size.
		Bitmap bitmap = null;
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(file);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halved sides still reach the target. Example: a 4000x3000 file for
			// 200x200 goes to 2000x1500, 1000x750, 500x375 and 250x187. The next halving would
			// give 125, so the loop stops with scale 16.
			while (true) {
				if (width_tmp / 2 < width || height_tmp / 2 < height) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap b = BitmapFactory.decodeFile(path, o2);
			try {
				// For landscape input, the crop width takes from the source width the same number
				// of pixels by which the height changes, and x centres the crop window. Example: a
				// decoded 250x187 for 200x200 gives cropW = 250 - (187 - 200) = 263 and x = 131 -
				// 100 = 31. Since 263 > 231, the image scaled to 263x200 is cut at x 31 to
				// 200x200.
				if (b.getWidth() > b.getHeight()) {
					int cropW = b.getWidth() - (b.getHeight() - height);
					int x = cropW / 2 - width / 2;
					if (x >= 0 && (cropW > width + x)) {
						bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(b, cropW, height, true), x, 0, width, height);
					} else {
						bitmap = Bitmap.createScaledBitmap(b, width, height, true);
					}
				} else if (b.getWidth() < b.getHeight()) {
					// Portrait mirror of the landscape case. A decoded 187x250 gives cropH = 263
					// and y = 31, then cuts 200x200 from the image scaled to 200x263.
					int cropH = b.getHeight() - (b.getWidth() - width);
					int y = cropH / 2 - height / 2;
					if (y >= 0 && (cropH > height + y)) {
						bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(b, width, cropH, true), 0, y > 0 ? y : 0, width, height);
					} else {
						bitmap = Bitmap.createScaledBitmap(b, width, height, true);
					}
				} else {
					bitmap = Bitmap.createScaledBitmap(b, width, height, true);
				}
			} catch (Exception e) {
				LogPrint.e("getBitmapOfThumImage() Exception!", e);
				bitmap = Bitmap.createScaledBitmap(b, width, height, true);
			} finally {
				// The sampled bitmap is released unless it is itself the result, because
				// createBitmap and createScaledBitmap can return their source object when no
				// change is needed.
				if (b != bitmap) b.recycle();
			}
			if (b != bitmap) b.recycle();
		}
		return bitmap;
	}

	/**
	 * 리소스 이미지를 지정된 크기에 맞춰 리사이즈 한다.
	 * 
	 * @param context
	 *            {@linkplain Context}
	 * @param resId
	 *            Resource id
	 * @param width
	 *            width size
	 * @param height
	 *            height size
	 */
	public static Bitmap getBitmapOfThumImage(Context context, int resId, int width, int height) throws Exception, OutOfMemoryError {
		return getBitmapOfThumImage(context, resId, width, height, Config.RGB_565);
	}

	/***
	 * 리소스 이미지를 지정된 크기에 맞춰 리사이즈 한다.
	 * 
	 * @param context
	 *            {@linkplain Context}
	 * @param resId
	 *            Resource id
	 * @param width
	 *            width size
	 * @param height
	 *            height size
	 * @param config
	 *            {@linkplain Config}
	 */
	public static Bitmap getBitmapOfThumImage(Context context, int resId, int width, int height, Config config) throws Exception, OutOfMemoryError {
		// Draws the resource drawable stretched to width x height into a new bitmap of the given
		// config. There is no decoding and no cropping, so the aspect ratio is not kept. The
		// four-argument overload passes RGB_565, which drops transparency.
		Bitmap bm = null;
		Drawable drawable = context.getResources().getDrawable(resId);
		bm = Bitmap.createBitmap(width, height, config);
		Canvas c = new Canvas(bm);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(c);
		drawable = null;
		c = null;
		return bm;
	}

	/**
	 * URL의 이미지에서 Bitmap을 가져옴
	 */
	public static Bitmap getConBitmap(String bitmapUrl) {
		// Opens the URL and decodes the response body, and try-with-resources closes the stream. A
		// malformed URL, a network error, an undecodable body or an OutOfMemoryError all give
		// null. The call blocks the current thread. On the main thread Android throws
		// NetworkOnMainThreadException, which is caught here and also turns into null.
		try {
			URL url = new URL(bitmapUrl);
			try (InputStream is = url.openConnection().getInputStream()) {
				return BitmapFactory.decodeStream(is);
			}
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfThumImage() OutOfMemoryError!", e);
			return null;
		} catch (Exception ex) {
			LogPrint.e("getBitmapOfThumImage() Exception!", ex);
			return null;
		}
	}

	/**
	 * Bitmap의 폭을 가져옴
	 */
	public static int getBitmapOfWidth(String fileName) {
		// With inJustDecodeBounds set, the decoder fills outWidth without allocating pixels and
		// returns null. For a file it cannot read as an image it sets outWidth to -1, so callers
		// can see -1 as well as 0.
		Bitmap bitmap = null;
		try {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			return options.outWidth;
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfWidth() OutOfMemoryError!", e);
			return 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/**
	 * Bitmap의 높이를 가져옴
	 */
	public static int getBitmapOfHeight(String fileName) {
		// Same bounds-only decode as getBitmapOfWidth, reading outHeight instead, so an
		// undecodable file can also give -1.
		Bitmap bitmap = null;
		try {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			return options.outHeight;
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfHeight() OutOfMemoryError!", e);
			return 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/**
	 * View를 지정 후 MeasureWidth를 가져오는 함수
	 */
	public static int getMeasureWidth(View view) {
		// Passing the mode constant as the whole spec works because UNSPECIFIED is 0, the same
		// value as makeMeasureSpec(0, UNSPECIFIED). The result is the view's preferred width with
		// no parent limit. The call overwrites the view's measured size until its next layout
		// pass.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	/**
	 * View를 지정 후 MeasureHeight를 가져오는 함수
	 */
	public static int getMeasureHeight(View view) {
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/**
	 * Bitmap을 ByteArray로 변환
	 * 
	 * @param bitmap
	 *            Bitmap
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		byte[] byteArray = null;
		try {
			// PNG at quality 100 is lossless. The method returns null only on OutOfMemoryError; a
			// null bitmap throws NullPointerException to the caller.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteArray = stream.toByteArray();
		} catch (OutOfMemoryError e) {
			LogPrint.e("bitmapToByteArray() OutOfMemoryError!", e);
		}

		return byteArray;
	}

	/**
	 * 내부 저장소에 bitmap 파일을 저장한다.
	 * 
	 * @param image
	 *            저장할 bitmap 오브젝트
	 * @param imageName
	 *            물리적으로 임시저장될 이미지의 파일명(동일한종류의 이미지를 사용할수있도록..)
	 * @throws IOException
	 */
	public static boolean setSaveImageInternalStorage(Context context, Bitmap image, String imageName) throws IOException {
		// The stored name is urlFileName(imageName), so "images/b.png" and "b.png" write the same
		// private file, and MODE_PRIVATE replaces it. Failures throw IOException; otherwise the
		// method returns true.
		BufferedOutputStream out = new BufferedOutputStream(context.openFileOutput(urlFileName(imageName), Context.MODE_PRIVATE));
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		return true;
	}

	/**
	 * URL 이미지를 내부 저장소에 bitmap 파일로 저장한다.
	 * 
	 * @param conUrl
	 *            이미지가 있는 URL
	 * @param imageName
	 *            물리적으로 임시저장될 이미지의 파일명(동일한종류의 이미지를 사용할수있도록..)
	 * @throws Exception
	 */
	public static boolean setDownloadImageInternalStorage(Context context, String conUrl, String imageName) throws Exception {
		// getConBitmap maps every download or decode failure to null, so false means nothing was
		// written.
		Bitmap image = getConBitmap(conUrl);
		if (image == null) return false;
		BufferedOutputStream out = new BufferedOutputStream(context.openFileOutput(urlFileName(imageName), Context.MODE_PRIVATE));
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		return true;
	}

	/**
	 * 설명 내부 저장소에 저장된 Image 파일을 Bitmap 형태로 바꾸어 리턴한다.
	 * 
	 * @param context
	 *            <b>Application</b> Context <b>Activity</b> Context
	 * @param imageName
	 *            이미지 파일명 (마지막 '/' 뒤의 이름만 사용)
	 */
	public static Bitmap getSaveImageInternalStorageBitmap(Context context, String imageName) {
		// Decodes the file in the private files directory named by urlFileName(imageName). Returns
		// null when the file is missing or is not an image.
		File f = context.getFileStreamPath(urlFileName(imageName));
		Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
		return b;
	}

	/**
	 * 설명 내부 저장소에 저장된 Image 파일의 path를 리턴한다
	 * 
	 * @param context
	 *            <b>Application</b> Context <b>Activity</b> Context
	 * @param imageName
	 *            이미지 파일명 (마지막 '/' 뒤의 이름만 사용)
	 */
	public static String getSaveImageInternalStoragePath(Context context, String imageName) {
		// Returns the path even when no such file exists. Use isSaveImageInternalStorage to check.
		File f = context.getFileStreamPath(urlFileName(imageName));
		return f.getAbsolutePath();
	}

	/**
	 * 설명 내부 저장소에 저장된 이미지 파일이 존재하는지를 검사
	 * 
	 * @param context
	 *            <b>Application</b> Context <b>Activity</b> Context
	 * @param imageName
	 *            이미지 파일명 (마지막 '/' 뒤의 이름만 사용)
	 * @return 
	 * 			<b>true</b> 파일이 존재한다~ <b>false</b> 파일이 존재하지 않는다~
	 */
	public static boolean isSaveImageInternalStorage(Context context, String imageName) {
		// Looks under the same urlFileName key that the save methods use, so a full URL and its
		// bare file name match the same file.
		File f = context.getFileStreamPath(urlFileName(imageName));
		if ( f.exists() ) return true;
		else return false;
	}
	
	/**
	 * 설명 내부 저장소에 저장된 Image 파일을 삭제한다
	 * 
	 * @param context
	 *            <b>Application</b> Context <b>Activity</b> Context
	 * @param imageName
	 *            이미지 파일명 (마지막 '/' 뒤의 이름만 사용)
	 */
	public static void removeSaveImageInternalStorage(Context context, String imageName){
		// Deletes the file keyed by urlFileName(imageName) and logs the outcome. A missing file is
		// only logged, never treated as an error.
		File f = context.getFileStreamPath(urlFileName(imageName));
		if ( f.exists() ) {
			LogPrint.d( "Internal Storage에 삭제할 이미지 존재", urlFileName(imageName));
			if (f.delete()) {
				LogPrint.d( "이미지 삭제 완료");
			} else {
				LogPrint.d( "이미지 삭제 실패");
			}
		}else{
			LogPrint.d( "Internal Storage에 삭제할 이미지 없음");
		}
	}
	
	/**
	 * 내부 저장소 파일리스트를 프린트함 
	 * @param context
	 */
	public static void onInternalStoragePrint(Context context){
		LogPrint.d("Internal Storage Print >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	    // Logs the absolute path of each regular file directly under getFilesDir(), between two
	    // marker lines. Subdirectories are neither printed nor entered.
	    File dir = context.getFilesDir();
	    if(dir != null ) {
	    	File[] files = dir.listFiles();
		    for (File file : files) {
	        	if (file.isFile()) {
	        		LogPrint.d(file.getAbsolutePath());
	        	}
	        }
	    }    
	    
		LogPrint.d("Internal Storage Print >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	}
	
	/**
	 * cache 디렉터리에 bitmap 파일을 JPEG로 저장한다.
	 * 
	 * @param bitmap save할 bitmap 오브젝트
	 * @throws Exception 
	 */
	public static String cacheSaveBitmap(Context context, Bitmap bitmap, String fileName) throws Exception, OutOfMemoryError {
		// Replaces any file of the same name in getCacheDir() with a JPEG at quality 100 and
		// returns its absolute path. JPEG has no alpha, so transparent pixels do not survive.
		// Exceptions propagate to the caller.
		File f = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
		if (f.exists()) {
			LogPrint.d( "기존 임시 저장 파일 삭제");
			f.delete();
		}
		File cacheDir = context.getCacheDir();
		OutputStream out = null;
		File cacheFile = new File(cacheDir.getAbsolutePath(), fileName);
		out = new FileOutputStream(cacheFile.getAbsolutePath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
		if (out != null)
			out.close();

        return cacheFile.getAbsolutePath();
	}
	
	/**
	 *	tmp_ Temp File 전용 Bitmap save
	 * @param bitmap Bitmap
	 * @param fileName File Name
	 * @return File absolute Path 
	 * @throws Exception 
	 */
	public static String bitmapTempSave(Bitmap bitmap, String fileName) throws Exception, OutOfMemoryError {
		// 파일 생성 컨트롤러
		File fileCacheItem = new File(FileManager.getAppPathTemp(), fileName);
		OutputStream out = null;
		// Creates the temp directory if it is missing, then creates or truncates the caller-named
		// file there and writes a PNG at quality 100. Exceptions propagate, and the return value
		// is the absolute path.
		File f = new File(FileManager.getAppPathTemp());
		if (!f.exists()) {
			f.mkdirs();
		}
		fileCacheItem.createNewFile();
		out = new FileOutputStream(fileCacheItem);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (out != null)
			out.close();

        // 생성된 파일의 경로 리턴
        return fileCacheItem.getAbsolutePath();
	}
	
	/**
	 * Writes a PNG at quality 100 under a generated tmp_ timestamp name in the temp directory. The
	 * catch is empty and fileCacheItem is assigned before any write, so the intended path comes
	 * back even when writing failed. An empty string is returned only if building the File itself
	 * throws.
	 */
	public static String bitmapTempSave(Bitmap bitmap) {
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

		// 파일 생성 컨트롤러
		File fileCacheItem = null;
		try {
			fileCacheItem = new File(FileManager.getAppPathTemp(), fileName);
			OutputStream out = null;
			File f = new File(FileManager.getAppPathTemp());
			if (!f.exists()) {
				f.mkdirs();
			}
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			if (out != null)
				out.close();
		} catch (Exception e) {
		}
        // 생성된 파일의 경로 리턴
        return fileCacheItem != null ? fileCacheItem.getAbsolutePath() : "";
	}	
	
	/**
	 *	모바일폰에 bitmap 파일을 저장한다.
	 * @param bitmap Bitmap
	 * @param filePath File Path
	 * @param fileName File Name
	 * @return File absolute Path 
	 * @throws Exception 
	 */
	public static String bitmapSave(Bitmap bitmap, String filePath, String fileName) throws Exception, OutOfMemoryError {
		// 파일 생성 컨트롤러
		File fileCacheItem = new File(filePath, fileName);
		OutputStream out = null;
		// Creates any missing directories in filePath, then creates or truncates filePath/fileName
		// and writes a JPEG at quality 100. Exceptions propagate, and the return value is the
		// absolute path.
		File f = new File(filePath);
		if (!f.exists())
			f.mkdirs();
			
		fileCacheItem.createNewFile();
		out = new FileOutputStream(fileCacheItem);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (out != null)
			out.close();
	
        // 생성된 파일의 경로 리턴
		return fileCacheItem.getAbsolutePath();
	}
	
	/**
	 *	모바일폰에 bitmap 파일을 저장한다.
	 * @param bitmap Bitmap
	 * @param filePath File Path
	 * @param fileName File Name
	 * @param log 진행 로그를 덧붙일 버퍼
	 * @return File absolute Path 
	 * @throws Exception 
	 */
	public static String bitmapSave(Bitmap bitmap, String filePath, String fileName, StringBuffer log) throws Exception, OutOfMemoryError {
		// Writes a JPEG like the three-argument overload but records each step in log through
		// getLog. If the first attempt throws an Exception, it retries once through a
		// BufferedOutputStream, and a second failure is wrapped in a new Exception and rethrown.
		// An OutOfMemoryError is not an Exception, so it skips the retry and reaches the caller.
		// The finally block flushes and closes whichever streams were opened.
		log.append(getLog(filePath + " > Bitmap 저장 방식으로 시작.."));
		OutputStream os = null;
		BufferedOutputStream bos = null;
		File f = new File(filePath);
		File file = null;
		if (!f.exists()) {
			log.append(getLog(filePath + " > 디렉터리 없음 새로 생성 시작"));
			f.mkdirs();
			if (f.exists()) {
				log.append(getLog(filePath + " > 디렉터리 생성 완료"));
			} else {
				log.append(getLog(filePath + " > 디렉터리 생성 실패"));
			}
		} else {
			log.append(getLog(filePath + " > 디렉터리 있음"));
		}
			
		log.append(getLog(""));
		try {
			log.append(getLog("기본 로직으로 저장시작"));
			file = new File(filePath, fileName);
			// createNewFile returns false for an existing file, and FileOutputStream then
			// truncates it, so a file of the same name is overwritten.
			file.createNewFile();
			if (file.exists()) {
				log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 완료"));
			} else {
				log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 실패"));
			}
			os = new FileOutputStream(file);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			log.append(getLog("기본 로직 Exception 발생"));
			log.append(getLog(""));
			try {
				log.append(getLog("대체 로직으로 저장시작"));
				file = new File(filePath, fileName);
				file.createNewFile();
				if (file.exists()) {
					log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 완료"));
				} else {
					log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 실패"));
				}
				bos = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (Exception e2) {
				log.append(getLog("대체 로직 Exception 발생"));
				throw new Exception(e2);
			}
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
			if (bos != null) {
				bos.flush();
				bos.close();
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 *	모바일폰에 bitmap 파일을 저장한다.
	 * @param bitmap Bitmap
	 * @param f File
	 * @param log 진행 로그를 덧붙일 버퍼
	 * @return File absolute Path 
	 * @throws Exception 
	 */
	public static String bitmapSave(Bitmap bitmap, File f, StringBuffer log) throws Exception, OutOfMemoryError {
		// Same two-attempt flow as the path-based overload, for a given File. Only the parent
		// directories are created up front, and the first attempt relies on FileOutputStream to
		// create the file itself.
		log.append(getLog(f.getAbsolutePath() + " > Bitmap 저장 방식으로 시작.."));
		OutputStream os = null;
		BufferedOutputStream bos = null;
		if (!f.exists()) {
			log.append(getLog(f.getAbsolutePath() + " > 디렉터리 없음 새로 생성 시작"));
			f.getParentFile().mkdirs();
			if (f.getParentFile().exists()) {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 완료"));
			} else {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 실패"));
			}
		} else {
			log.append(getLog(f.getAbsolutePath() + " > 디렉터리 있음"));
		}
		log.append(getLog(""));
		try {
			log.append(getLog("기본 로직으로 저장시작"));
			if (f.exists()) {
				log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 완료"));
			} else {
				log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 실패"));
			}
			os = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			log.append(getLog("기본 로직 Exception 발생"));
			log.append(getLog(""));
			try {
				log.append(getLog("대체 로직으로 저장시작"));
				f.createNewFile();
				if (f.exists()) {
					log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 완료"));
				} else {
					log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 실패"));
				}
				bos = new BufferedOutputStream(new FileOutputStream(f));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} catch (Exception e2) {
				log.append(getLog("대체 로직 Exception 발생"));
				throw new Exception(e2);
			}
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
			if (bos != null) {
				bos.flush();
				bos.close();
			}
		}
		return f.getAbsolutePath();
	}

	
	/**
	 * View(Canvas Draw 방식)를 파일로 변환
	 * @param view View
	 * @param filePath 파일경로
	 * @param fileName 파일명
	 * @return 파일 절대경로
	 */
	public static String viewSave(View view, String filePath, String fileName) throws Exception, OutOfMemoryError {
		// A null log is allowed, because every append in the four-argument overload is guarded.
		return viewSave(view, filePath, fileName, null);
	}
	
	/**
	 * Redraws the view into a new RGB_565 bitmap at its current width and height and writes it as
	 * JPEG to filePath/fileName. It returns the path, or null when view is null. Drawing the view
	 * instead of reading its cache is why saveViewCapture uses it as the fallback. The temporary
	 * bitmap is recycled in finally, and a write exception is logged, when log is non-null, and
	 * rethrown wrapped.
	 */
	public static String viewSave(View view, String filePath, String fileName, StringBuffer log) throws Exception, OutOfMemoryError {
		if (log != null) {
			log.append(getLog("Canvas Draw 방식으로 저장 시작.."));
		}
		// 해당 뷰를 캡춰한다.
		if (view == null) {
			if (log != null) {
				log.append(getLog("> view가 null임"));
			}
			return null;
		}
		// A view not yet laid out has width or height 0, and for that createBitmap throws
		// IllegalArgumentException here, before the try block.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		view.draw(c);
		
		File f = new File(filePath);
		File file = null;
		if (!f.exists()) {
			if (log != null) {
				log.append(getLog(filePath + " > 디렉터리 없음 새로 생성 시작"));
			}
			f.mkdirs();
			if (log != null) {
				if (f.exists()) {
					log.append(getLog(filePath + " > 디렉터리 생성 완료"));
				} else {
					log.append(getLog(filePath + " > 디렉터리 생성 실패"));
				}
			}
		} else {
			if (log != null) {
				log.append(getLog(filePath + " > 디렉터리 있음"));
			}
		}
		FileOutputStream fos = null;
		try {
			file = new File(filePath, fileName);
			file.createNewFile();
			if (log != null) {
				if (file.exists()) {
					log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 완료"));
				} else {
					log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 실패"));
				}
			}
			fos = new FileOutputStream(file);
			if (b != null) {
				if (fos != null) {
					b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} else {
				if (log != null) {
					log.append(getLog("> bitmap이 null임..."));
				}
			}
		} catch (Exception e) {
			if (log != null) {
				log.append(getLog("Cavas Draw 방식 Exception 발생"));
			}
			throw new Exception(e);
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (b != null) {
				b.recycle();
				b = null;
			}
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Same redraw-and-write flow as the path overload, for a given File. Only the file's parent
	 * directories are created.
	 */
	public static String viewSave(View view, File f, StringBuffer log) throws Exception, OutOfMemoryError {
		if (log != null) {
			log.append(getLog("Canvas Draw 방식으로 저장 시작.."));
		}
		// 해당 뷰를 캡춰한다.
		if (view == null) {
			if (log != null) {
				log.append(getLog("> view가 null임"));
			}
			return null;
		}
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		view.draw(c);
		
		if (!f.exists()) {
			if (log != null) {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 없음 새로 생성 시작"));
			}
			f.getParentFile().mkdirs();
			if (log != null) {
				if (f.getParentFile().exists()) {
					log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 완료"));
				} else {
					log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 실패"));
				}
			}
		} else {
			if (log != null) {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 있음"));
			}
		}
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			if (log != null) {
				if (f.exists()) {
					log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 완료"));
				} else {
					log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 실패"));
				}
			}
			fos = new FileOutputStream(f);
			if (b != null) {
				if (fos != null) {
					b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} else {
				if (log != null) {
					log.append(getLog("> bitmap이 null임..."));
				}
			}
		} catch (Exception e) {
			if (log != null) {
				log.append(getLog("Cavas Draw 방식 Exception 발생"));
			}
			throw new Exception(e);
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (b != null) {
				b.recycle();
				b = null;
			}
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * 이미지 다운로드 URL에서 파일명만 추출
	 */
	public static String urlFileName(String url) {
		// Returns the text after the last '/'. When there is no slash, lastIndexOf gives -1 and
		// substring(0) returns the whole string. Example: "img/a/b.png" gives "b.png", and "b.png"
		// stays "b.png".
		int thumIndex = url.lastIndexOf('/');
		return url.substring(thumIndex + 1);
	}

	/**
	 * Bitmap 모두 제거, memory leak 방지
	 * 
	 * @param iv
	 *            Bitmap을 해제할 ImageView
	 */
	public static void recycleBitmap(ImageView iv) {

		// Recycles the bitmap behind a BitmapDrawable, and for any drawable type clears the
		// callback so the drawable no longer points back at the view. The ImageView still holds
		// the drawable, so a new image must be set before the view draws again. Drawing a recycled
		// bitmap throws.
		Drawable d = iv.getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			b.recycle();
		}

		if (d != null) d.setCallback(null);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees of rotation. A missing tag, an
	 * unreadable file, or any other value, mirrored orientations included, gives 0. Being static
	 * synchronized, it locks the class, so concurrent calls run one at a time.
	 */
	public static synchronized int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			LogPrint.e("getExifOrientation() OutOfMemoryError!", e);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: {
						degree = 90;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180: {
						degree = 180;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_270: {
						degree = 270;
						break;
					}
				}
			}
		}
		return degree;
	}
	
	/**
	 * Prefixes each log entry and ends it with a newline, so entries appended to one buffer print
	 * as separate lines.
	 */
	public static String getLog(String msg) {
		return "BitmapManager Log > " + msg + "\n";
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to strFilePath, deleting an existing file first so
	 * that FileOutputStream creates it fresh. Parent directories are not created. All errors,
	 * OutOfMemoryError included, are only logged, so the caller cannot tell whether the file was
	 * written. The stream is closed in finally.
	 */
	public static void saveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 11111111111");
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;
		try {
			if(fileCacheItem.exists()){
				fileCacheItem.delete();
			}else{
				fileCacheItem.createNewFile();
			}
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (OutOfMemoryError e) {
			LogPrint.e("saveBitmapToFileCache() OutOfMemoryError!", e);
		} catch (Exception e) {
			LogPrint.e("saveBitmapToFileCache() Exception!", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LogPrint.e("saveBitmapToFileCache() IOException!", e);
			}
		}
	}
	
	
	/**
	 *	Temp File 삭제
	 */
	public static void removeTempSaveFile(Context context){
		try{
			// 하위 디렉토리까지만 검색 하도록 구현
	        File oneDepth = new File(FileManager.getAppPathTemp());
	        if( oneDepth != null ){
	        	File[] oneDepths = oneDepth.listFiles();
		        if( oneDepths != null ){
			        for (int i = 0; i < oneDepths.length; i++) {
			            // Matches "tmp_" anywhere in the name, not only as a prefix, and looks
			            // only at direct entries of the temp directory.
			            if ( oneDepths[i].getName().indexOf("tmp_") != -1 ){ // 앱에서 생성한 임시 파일 삭제
			            	boolean deleted = oneDepths[i].delete();
			                if (deleted) {
			                	LogPrint.d("파일 " + oneDepths[i].getName() + "가 삭제되었음");
			                } else {
			                	LogPrint.d("파일 " + oneDepths[i].getName() + " 삭제실패");
			                }
			            }
			        }
		        }
		        // The media scanner is notified whenever the directory listed any entries, even if
		        // none matched or none was deleted.
		        if( oneDepths != null && oneDepths.length > 0 )
		        	FileManager.onMediaScannerConnection(context);
		    }
		}catch(Exception e){
			LogPrint.e("removeTempSaveFile() IOException!", e);
		}
	}

	
	/**
	 * Called once per save attempt, on the worker thread (saveViewCaptureIcon: on the view's
	 * thread), whether or not the file was written.
	 */
	public interface OnFinishedListener {
		public void onFinished(String path);
	}
}
