/*
 * Static helpers that turn views, web pictures, image files, contact photos and URLs into bitmaps,
 * and write bitmaps out as PNG or JPEG. Output goes to a given path, the temp directory from
 * FileManager, the cache directory or the app's private files directory. View captures try the
 * view's drawing cache with bitmapSave first and fall back to viewSave, which draws the view onto
 * a fresh canvas. The logged bitmapSave and viewSave variants append lines built by getLog to a
 * caller's StringBuffer, which saveViewCapture prints once at the end. The internal-storage
 * helpers all key files by urlFileName, so a URL and its last path segment name the same file.
 */
package com.fennera.manager;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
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
	 * Called on the worker thread, not the UI thread (saveViewCaptureIcon: on the view's thread),
	 * and also after a failed save.
	 */
	public interface OnFinishedListener {
		/**
		 * The path passed is the requested save path, not a confirmed file, so a listener should
		 * check that the file exists before reading it.
		 */
		public void onFinished(String filePath);
	}
	
	
	/**
	 * Renders the picture into a 200x200 ARGB bitmap, so any part of the picture beyond that area
	 * is cut off rather than scaled. The result is masked to corners of radius 20 and written as
	 * PNG on a new thread. The listener runs from the finally block, once per call, after the
	 * write attempt.
	 */
	public static void saveScreenshot(final Picture pic, final String savePath, final OnFinishedListener finishedListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
				Bitmap roundBmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

				final Canvas canvas = new Canvas(bmp);
				pic.draw(canvas);

				// Mask the captured picture with a rounded rectangle
				Canvas rCanvas = new Canvas(roundBmp);
				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, 200, 200);
				final RectF rectF = new RectF(rect);
				final float roundPx = 20;

				paint.setAntiAlias(true);
				paint.setColor(color);

				// Clears the target to fully transparent so pixels outside the rounded rectangle
				// stay transparent after masking.
				rCanvas.drawARGB(0, 0, 0, 0);
				// The grey only marks coverage: with SRC_IN below, just the alpha of this shape
				// matters, and the captured colours replace it.
				rCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);

				// SRC_IN keeps source pixels only where the destination is opaque, so the capture
				// shows inside the rounded rectangle and the corners stay clear.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				rCanvas.drawBitmap(bmp, rect, rect, paint);

				try {
					FileOutputStream output = new FileOutputStream(savePath);
					// PNG is lossless, so the quality value of 90 has no effect, and PNG keeps the
					// transparent corners.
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
		}).start();
	}

	/**
	 * Posts the work to the view's message queue so the drawing cache is read on the view's
	 * thread. When the cache yields a bitmap, it is scaled to 200x200 with filtering and saved as
	 * JPEG through saveBitmapToFileCache, with no rounding. Otherwise the view is captured as a
	 * WebView picture, then rounded and saved as PNG as in saveScreenshot.
	 */
	public static void saveViewCaptureIcon(final Context context, final View v, final String savePath, final OnFinishedListener finishedListener) {
		v.post(new Runnable() {
			@Override
			public void run() {
				try {
					LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000");
					String path = "";
		
					System.gc();
					// The cache must be enabled and built before getDrawingCache. The call can
					// still return null, which selects the WebView branch.
					v.setDrawingCacheEnabled(true);
					v.buildDrawingCache();
		
					Bitmap b = v.getDrawingCache();
					if(b != null) {
						LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000 ---- 0000000000000000000000000000000");
						Bitmap bitmap = Bitmap.createScaledBitmap(b, 200, 200, true);
						saveBitmapToFileCache(bitmap, savePath);
					} else {
						LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 00000 ---- 11111111111111111111111111111111");
						Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
						Bitmap roundBmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		
						final Canvas canvas = new Canvas(bmp);
						((WebView) v).capturePicture().draw(canvas);
		
						// Mask the captured picture with a rounded rectangle
						Canvas rCanvas = new Canvas(roundBmp);
						final int color = 0xff424242;
						final Paint paint = new Paint();
						final Rect rect = new Rect(0, 0, 200, 200);
						final RectF rectF = new RectF(rect);
						final float roundPx = 20;
		
						paint.setAntiAlias(true);
						paint.setColor(color);
		
						rCanvas.drawARGB(0, 0, 0, 0);
						rCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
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
					// Because this sits in the outer finally, the listener is called once per
					// posted run, after success, a logged exception or a failed cast.
					if (finishedListener != null) {
						finishedListener.onFinished(savePath);
					}
				}
			}
		});
	}


	/**
	 * Saves a snapshot of the view as tmp_<millis>.jpg in FileManager's temp directory and returns
	 * its absolute path, or an empty string when every attempt fails. The drawing-cache bitmap is
	 * written with bitmapSave first; on any exception or OutOfMemoryError it falls back to
	 * viewSave, which redraws the view into an RGB_565 bitmap. Every step appends to one log
	 * buffer.
	 */
	public static String saveViewCapture(Context context, View v) {
		String path = "";

		System.gc();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();

		StringBuffer sb = new StringBuffer(">> TempSave Log Print << \n\n");
		try {
			Bitmap b = v.getDrawingCache();
			// The tmp_ prefix is what removeTempSaveFile matches when it cleans up. Two calls in
			// the same millisecond would get the same name.
			String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg"; 

			if(b != null) {
				try {
					path = bitmapSave(b, FileManager.getAppPathTemp(), fileName, sb);
				} catch (Exception e) {
					System.gc();
					path = viewSave(v, FileManager.getAppPathTemp(), fileName, sb);
					LogPrint.e("saveViewCapture() Exception!", e);
				} catch (OutOfMemoryError e) {
					System.gc();
					path = viewSave(v, FileManager.getAppPathTemp(), fileName, sb);
					LogPrint.e("saveViewCapture() Exception!", e);
				}
			} else {
				sb.append("> Bitmap이 Null임");
				try {
					path = viewSave(v, FileManager.getAppPathTemp(), fileName, sb);
				} catch (Exception e) {
					System.gc();
					path = viewSave(v, FileManager.getAppPathTemp(), fileName, sb);
				} catch (OutOfMemoryError e) {
					System.gc();
					path = viewSave(v, FileManager.getAppPathTemp(), fileName, sb);
				}
			}

			sb.append("TempSaveFilePath > " + path);
		} catch (Exception e) {
			LogPrint.e("saveViewCapture() Exception!", e);
		} catch (OutOfMemoryError e) {
			System.gc();
			LogPrint.e("saveViewCapture() OutOfMemoryError!", e);
		}

		if(sb != null){
			LogPrint.d(sb.toString());
		}

		return path;
	}
	
	/**
	 * Builds the contact's URI from its row id and decodes the photo stream the contacts provider
	 * returns. Returns null when the contact has no photo, when decoding fails, or when an
	 * exception is logged.
	 */
	public static Bitmap contectProfilePhotoLoad(Context context, long contactId) {
		InputStream input = null;
		Bitmap bitmap = null;

		try {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	        input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

	        if (input != null) {
	        	bitmap = BitmapFactory.decodeStream(input);
	        	input.close();
	        }
		} catch(Exception e) {
			LogPrint.e("contectProfilePhotoLoad() Exception!", e);
		} finally {
			try {
				if(input != null) {
					input.close();
				}
			} catch (IOException e) {
				LogPrint.e("contectProfilePhotoLoad() Exception!", e);
			}
		}

		return bitmap;
	}

	/**
	 * Decodes the whole file at full size as RGB_565, which uses 2 bytes per pixel instead of 4
	 * and has no alpha. BitmapFactory returns null for a missing or undecodable file instead of
	 * throwing.
	 */
	public static Bitmap getBitmapImage(String path) throws Exception, OutOfMemoryError {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;

		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * The drawable is stretched to width x height, then the file's image is drawn unscaled at the
	 * top-left and clipped at the edges. On OutOfMemoryError, or when the file can't be decoded,
	 * the background-only bitmap is returned; other failures reach the caller.
	 */
	public static Bitmap bitmapCompose(String path, Drawable drawable, int width, int height) {

		// A new RGB_565 bitmap starts black and has no alpha, so any area the drawable leaves
		// transparent stays black.
		Bitmap bmBack = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		try {
			Bitmap tagetBitmap = BitmapFactory.decodeFile(path);

			Canvas c = new Canvas(bmBack);

			drawable.setBounds(0, 0, width, height);

			drawable.draw(c);

			Paint paint = new Paint();

			if (tagetBitmap != null) c.drawBitmap(tagetBitmap, 0, 0, paint);
		} catch (OutOfMemoryError e) {
			LogPrint.e("bitmapCompose() Exception!", e);
		}

		return bmBack;
	}

	/**
	 * Decodes at full resolution and then stretches to exactly width x height, ignoring aspect
	 * ratio. An undecodable file passes null to the scaling call, which then fails and the error
	 * reaches the caller.
	 */
	public static Bitmap getBitmapOfResizeImage(String path, int width, int height) throws Exception, OutOfMemoryError {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path,options), width, height, true);

		return bitmap;
	}

	/**
	 * Square thumbnail: delegates with size as both width and height.
	 */
	public static Bitmap getBitmapOfThumImage(String path, int size) throws Exception, OutOfMemoryError {
		return getBitmapOfThumImage(path, size, size);
	}
	
	/**
	 * Returns null when the file does not exist. Otherwise it reads only the header to get the
	 * size, picks a power-of-two sample size, and decodes the smaller image. It then fits the
	 * result to exactly width x height by shrinking along the short side and cutting out the
	 * middle of the long side.
	 */
	public static Bitmap getBitmapOfThumImage(String path, int width, int height) throws Exception, OutOfMemoryError {
		Bitmap bitmap = null;

		File file = new File(path);

		if (file.exists()) {
			
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decoding fills outWidth and outHeight without
			// allocating pixels, so only o carries a result here.
			o.inJustDecodeBounds = true;

			InputStream is = new FileInputStream(file);
			BitmapFactory.decodeStream(is, null, o);
			is.close();

			// Largest power-of-two sample size that keeps the image at least the target size
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			// Halving stops as soon as either side would fall below its target. Example: 4000x3000
			// with a 200x200 target goes to 2000x1500, 1000x750 and 500x375, then stops because
			// 375/2 = 187 < 200, giving scale 8.
			while (true) {
				if (width_tmp / 2 < width || height_tmp / 2 < height) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize keeps one pixel from each scale x scale block, so memory shrinks by
			// about scale squared.
			o2.inSampleSize = scale;

			Bitmap b = BitmapFactory.decodeFile(path, o2);

			// Scale along the short side and crop the center
			try {
				// cropW takes the same amount off the width that brings the height down to target,
				// rather than keeping the ratio. Example: 500x375 to 200x200 gives cropW =
				// 500-(375-200) = 325 and x = 162-100 = 62, so the image is scaled to 325x200 and
				// the 200-wide window at x=62 is cut out.
				if(b.getWidth() > b.getHeight()) {
					int cropW = b.getWidth()-(b.getHeight()-height);
					int x = cropW/2-width/2;

					// If the window would start left of zero, or reach the right edge or beyond,
					// the image is stretched to width x height instead of cropped.
					if(x < 0 || (cropW <= width+x)) {
						bitmap = Bitmap.createScaledBitmap(b, width, height, true);
					} else {
						bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(b, cropW, height, true), x, 0, width, height);
					}
				} else if(b.getWidth() < b.getHeight()) {
					// Portrait mirror of the case above: the width's excess is taken off the
					// height, and y centres a height-sized window, with the same fallback to
					// stretching.
					int cropH = b.getHeight()-(b.getWidth()-width);
					int y = cropH/2-height/2;

					if(y < 0 || (cropH <= height+y)) {
						bitmap = Bitmap.createScaledBitmap(b, width, height, true);
					} else {
						bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(b, width, cropH, true), 0, y>0?y:0, width, height);
					}
				} else {
					bitmap = Bitmap.createScaledBitmap(b, width, height, true);
				}
			} catch (Exception e) {
				LogPrint.e("getBitmapOfThumImage() Exception!", e);
				bitmap = Bitmap.createScaledBitmap(b, width, height, true);
			} finally {
				// The sampled bitmap is freed unless the result is that same object, which
				// createScaledBitmap can return when the size already matches.
				if (b != bitmap) {
					b.recycle();
				}
			}

			if (b != bitmap) {
				b.recycle();
			}
		}

		return bitmap;
	}

	/**
	 * Uses RGB_565 as the pixel format.
	 */
	public static Bitmap getBitmapOfThumImage(Context context, int resId, int width, int height) throws Exception, OutOfMemoryError {
		return getBitmapOfThumImage(context, resId, width, height, Bitmap.Config.RGB_565);
	}

	/**
	 * Unlike the file-based overloads, this draws a resource drawable stretched to width x height
	 * onto a new bitmap of the given config, with no sampling or cropping.
	 */
	public static Bitmap getBitmapOfThumImage(Context context, int resId, int width, int height, Bitmap.Config opt) throws Exception, OutOfMemoryError {
		Bitmap bm = null;
		Drawable drawable = context.getResources().getDrawable(resId);
		bm = Bitmap.createBitmap(width, height, opt);
		Canvas c = new Canvas(bm);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(c);

		drawable = null;
		c = null;
		return bm;
	}

	/**
	 * Opens the URL and decodes the response body; try-with-resources closes the stream even if
	 * decoding throws. Returns null for a malformed URL, a connection error, an undecodable body
	 * or an OutOfMemoryError, all of which are only logged.
	 */
	public static Bitmap getConBitmap(String bitmapUrl) {
		try {
			URL url = new URL(bitmapUrl);

			try (InputStream is = url.openConnection().getInputStream()) {
				return BitmapFactory.decodeStream(is);
			}
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfThumImage() OutOfMemoryError!", e);
		} catch (Exception ex) {
			LogPrint.e("getBitmapOfThumImage() Exception!", ex);
		}

		return null;
	}

	/**
	 * Reads only the image header, so no pixel memory is used. BitmapFactory sets outWidth to -1
	 * when the file cannot be decoded, so 0 comes back only when an exception or error is caught.
	 */
	public static int getBitmapOfWidth(String fileName) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			b = BitmapFactory.decodeFile(fileName, options);

			return options.outWidth;
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfWidth() OutOfMemoryError!", e);
		} catch (Exception e) {
		} finally {
			if (b != null) {
				b.recycle();
				b = null;
			}
		}
		return 0;
	}

	/**
	 * Same header-only read as getBitmapOfWidth, returning outHeight.
	 */
	public static int getBitmapOfHeight(String fileName) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			b = BitmapFactory.decodeFile(fileName, options);

			return options.outHeight;
		} catch (OutOfMemoryError e) {
			LogPrint.e("getBitmapOfHeight() OutOfMemoryError!", e);
		} catch (Exception e) {
		} finally {
			if (b != null) {
				b.recycle();
				b = null;
			}
		}
		return 0;
	}

	/**
	 * Measuring with UNSPECIFIED lets the view report its preferred width with no parent limit.
	 * This replaces the view's measured size until its next layout pass.
	 */
	public static int getMeasureWidth(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

		return view.getMeasuredWidth();
	}

	/**
	 * Same unconstrained measure as getMeasureWidth, returning the height.
	 */
	public static int getMeasureHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

		return view.getMeasuredHeight();
	}

	/**
	 * Encodes to PNG in memory; null comes back only when an OutOfMemoryError is caught, and other
	 * failures reach the caller.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		byte[] byteArray = null;

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			byteArray = stream.toByteArray();
		} catch (OutOfMemoryError e) {
			LogPrint.e("bitmapToByteArray() OutOfMemoryError!", e);
		}

		return byteArray;
	}

	/**
	 * Writes the image as PNG into the app's private files directory under the last path segment
	 * of imageName, replacing any file of that name. I/O errors propagate, so true means the write
	 * completed.
	 */
	public static boolean setSaveImageInternalStorage(Context context, Bitmap image, String imageName) throws IOException {
		BufferedOutputStream out = new BufferedOutputStream(context.openFileOutput(urlFileName(imageName), Context.MODE_PRIVATE));

		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();

		return true;
	}

	/**
	 * Stores under urlFileName(imageName), the same key the getSaveImage, isSaveImage and
	 * removeSaveImage helpers use.
	 */
	public static boolean setDownloadImageInternalStorage(Context context, String conUrl, String imageName) throws Exception {
		// getConBitmap returns null on any failure, so a failed download returns false before
		// the file is opened.
		Bitmap image = getConBitmap(conUrl);
		if (image == null) return false;

		BufferedOutputStream out = new BufferedOutputStream(context.openFileOutput(urlFileName(imageName), Context.MODE_PRIVATE));

		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();

		return true;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getSaveImageInternalStorageBitmap(Context context, String imageName) {
		File f = context.getFileStreamPath(urlFileName(imageName));

		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/**
	 * Builds the path whether or not the file exists; isSaveImageInternalStorage tells whether it
	 * does.
	 */
	public static String getSaveImageInternalStoragePath(Context context, String imageName) {
		File f = context.getFileStreamPath(urlFileName(imageName));

		return f.getAbsolutePath();
	}

	public static boolean isSaveImageInternalStorage(Context context, String imageName) {
		File f = context.getFileStreamPath(urlFileName(imageName));

		if (f.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Deletes the stored file when present; the outcome is only logged, not returned.
	 */
	public static void removeSaveImageInternalStorage(Context context, String imageName) {

		File f = context.getFileStreamPath(urlFileName(imageName));

		if (f.exists()) {
			LogPrint.d("Internal Storage에 삭제할 이미지 존재", urlFileName(imageName));

			if (f.delete()) {
				LogPrint.d("이미지 삭제 완료");
			} else {
				LogPrint.d("이미지 삭제 실패");
			}
		} else {
			LogPrint.d("Internal Storage에 삭제할 이미지 없음");
		}

	}

	/**
	 * Logs the path of each regular file in the app's files directory between two marker lines;
	 * subdirectories are skipped.
	 */
	public static void onInternalStoragePrint(Context context) {

		LogPrint.d("Internal Storage Print >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		File dir = context.getFilesDir();

		if (dir != null) {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					LogPrint.d(file.getAbsolutePath());
				}
			}

		}

		LogPrint.d("Internal Storage Print >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	}

	/**
	 * Deletes any existing file of that name in the cache directory, writes the bitmap as JPEG at
	 * quality 100 and returns its absolute path. JPEG drops any alpha.
	 */
	public static String cacheSaveBitmap(Context context, Bitmap bitmap, String fileName) throws Exception, OutOfMemoryError {
		File f = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);

		if (f.exists()) {
			LogPrint.d("기존 임시 저장 파일 삭제");
			f.delete();
		}

		File cacheDir = context.getCacheDir();
		OutputStream out = null;

		File cacheFile = new File(cacheDir.getAbsolutePath(), fileName);

		out = new FileOutputStream(cacheFile.getAbsolutePath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		if (out != null) {
			out.close();
		}

		return cacheFile.getAbsolutePath();
	}

	/**
	 * Creates the temp directory if needed and writes PNG data under fileName, whatever extension
	 * the name has. Errors propagate to the caller.
	 */
	public static String bitmapTempSave(Bitmap bitmap, String fileName) throws Exception, OutOfMemoryError {
		File fileCacheItem = new File(FileManager.getAppPathTemp(), fileName);

		OutputStream out = null;

		File f = new File(FileManager.getAppPathTemp());
		if (!f.exists()) {
			f.mkdirs();
		}

		fileCacheItem.createNewFile();
		out = new FileOutputStream(fileCacheItem);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		if (out != null) {
			out.close();
		}

		return fileCacheItem.getAbsolutePath();
	}
	
	/**
	 * Same write under a generated tmp_<millis>.jpg name. All exceptions are swallowed, so a path
	 * comes back even when nothing was written. The empty string appears only if getAppPathTemp
	 * throws before the File is built.
	 */
	public static String bitmapTempSave(Bitmap bitmap) {
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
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

			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}

		return (fileCacheItem != null) ? fileCacheItem.getAbsolutePath() : "";
	}

	/**
	 * Creates the directory if needed, writes a JPEG at quality 100 and returns the absolute path;
	 * errors propagate.
	 */
	public static String bitmapSave(Bitmap bitmap, String filePath, String fileName) throws Exception, OutOfMemoryError {
		File fileCacheItem = new File(filePath, fileName);

		OutputStream out = null;

		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}

		fileCacheItem.createNewFile();
		out = new FileOutputStream(fileCacheItem);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		if (out != null) {
			out.close();
		}

		return fileCacheItem.getAbsolutePath();
	}
	
	/**
	 * Logged variant used by saveViewCapture. It writes through a plain FileOutputStream first; if
	 * that throws, it recreates the file and retries through a BufferedOutputStream. Only a
	 * failure of the retry is rethrown, wrapped in a new Exception. Whichever stream was opened is
	 * flushed and closed in finally.
	 */
	public static String bitmapSave(Bitmap bitmap, String filePath, String fileName, StringBuffer log) throws Exception, OutOfMemoryError {
		log.append(getLog(filePath + " > Bitmap 저장 방식으로 시작.."));

		OutputStream os = null;
		BufferedOutputStream bos = null;
		
		File f = new File(filePath);
		File file = null;
		
		if (!f.exists()) {
			log.append(getLog(filePath + " > 디렉터리 없음 새로 생성 시작"));
			
			f.mkdirs();
			
			if(f.exists()) {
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
			
			file.createNewFile();
			
			// createNewFile returns false when the file already exists, so the exists() check logs
			// success for both a new and an existing file.
			if(file.exists()) {
				log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 완료"));
			} else {
				log.append(getLog(file.getAbsolutePath() + " > 저장 공간 확보 실패"));
			}
			
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			log.append(getLog("기본 로직 Exception 발생"));
			log.append(getLog(""));
			
			// Retry with a buffered stream
			try {
				log.append(getLog("대체 로직으로 저장시작"));
				file = new File(filePath, fileName);
				
				file.createNewFile();

				if(file.exists()) {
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
			
			if(bos != null) {
				bos.flush();
				bos.close();
			}
		}

		return file.getAbsolutePath();
	}
	
	/**
	 * Same two-attempt save to an explicit File. The parent directory is created when f itself
	 * does not exist. The exists() log before the first attempt reflects only whether f existed
	 * beforehand, since FileOutputStream creates the file when it opens.
	 */
	public static String bitmapSave(Bitmap bitmap, File f, StringBuffer log) throws Exception, OutOfMemoryError {
		log.append(getLog(f.getAbsolutePath() + " > Bitmap 저장 방식으로 시작.."));

		OutputStream os = null;
		BufferedOutputStream bos = null;

		if (!f.exists()) {
			log.append(getLog(f.getAbsolutePath() + " > 디렉터리 없음 새로 생성 시작"));
			
			f.getAbsoluteFile().getParentFile().mkdirs();
			
			if(f.getAbsoluteFile().getParentFile().exists()) {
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
			
			if(f.exists()) {
				log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 완료"));
			} else {
				log.append(getLog(f.getAbsolutePath() + " > 저장 공간 확보 실패"));
			}
			
			os = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			log.append(getLog("기본 로직 Exception 발생"));
			log.append(getLog(""));
			
			// Retry with a buffered stream
			try {
				log.append(getLog("대체 로직으로 저장시작"));
				
				f.createNewFile();

				if(f.exists()) {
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
			
			if(bos != null) {
				bos.flush();
				bos.close();
			}
		}

		return f.getAbsolutePath();
	}


	/**
	 * Unlogged form; passes a null log, which every log step checks.
	 */
	public static String viewSave(View view, String filePath, String fileName) throws Exception, OutOfMemoryError {
		return viewSave(view, filePath, fileName, null);
	}

	/**
	 * Draws the view into a new RGB_565 bitmap the size of its current layout and writes it as
	 * JPEG. A null view returns null. The view must already be laid out, since a zero width or
	 * height makes createBitmap throw before the try block. The bitmap is recycled in finally, so
	 * the caller gets only the path.
	 */
	public static String viewSave(View view, String filePath, String fileName, StringBuffer log) throws Exception, OutOfMemoryError {
		if(log != null) {
			log.append(getLog("Canvas Draw 방식으로 저장 시작.."));
		}
		
		if(view == null){
			if(log != null) {
				log.append(getLog("> view가 null임"));
			}
			
			return null;
		}
		
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

		Canvas c = new Canvas(b);

		view.draw(c);

		File f = new File(filePath);
		File file = null;
		
		if (!f.exists()) {
			if(log != null) {
				log.append(getLog(filePath + " > 디렉터리 없음 새로 생성 시작"));
			}
			
			f.mkdirs();
			
			if(log != null) {
				if(f.exists()) {
					log.append(getLog(filePath + " > 디렉터리 생성 완료"));
				} else {
					log.append(getLog(filePath + " > 디렉터리 생성 실패"));
				}
			}
		} else {
			if(log != null) {
				log.append(getLog(filePath + " > 디렉터리 있음"));
			}
		}
		
		FileOutputStream fos = null;
		
		try {
			file = new File(filePath, fileName);
			
			file.createNewFile();
			
			if(log != null) {
				if(file.exists()) {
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
				if(log != null) {
					log.append(getLog("> bitmap이 null임..."));
				}
			}
		} catch (Exception e) {	
			if(log != null) {
				log.append(getLog("Cavas Draw 방식 Exception 발생"));
			}
			
			// Failures are wrapped in a new Exception, which saveViewCapture catches to retry or
			// give up.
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
	 * File-based twin of the method above: the parent of f is created when f does not exist, and
	 * f's own path is returned.
	 */
	public static String viewSave(View view, File f, StringBuffer log) throws Exception, OutOfMemoryError {
		if(log != null) {
			log.append(getLog("Canvas Draw 방식으로 저장 시작.."));
		}
		
		if(view == null){
			if(log != null) {
				log.append(getLog("> view가 null임"));
			}
			
			return null;
		}
		
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

		Canvas c = new Canvas(b);

		view.draw(c);


		if (!f.exists()) {
			if(log != null) {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 없음 새로 생성 시작"));
			}
			
			f.getAbsoluteFile().getParentFile().mkdirs();
			
			if(log != null) {
				if(f.getAbsoluteFile().getParentFile().exists()) {
					log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 완료"));
				} else {
					log.append(getLog(f.getAbsolutePath() + " > 디렉터리 생성 실패"));
				}
			}
		} else {
			if(log != null) {
				log.append(getLog(f.getAbsolutePath() + " > 디렉터리 있음"));
			}
		}

		FileOutputStream fos = null;

		try {
			f.createNewFile();
			
			if(log != null) {
				if(f.exists()) {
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
				if(log != null) {
					log.append(getLog("> bitmap이 null임..."));
				}
			}
		} catch (Exception e) {
			if(log != null) {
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
	 * Returns everything after the last '/', or the whole string when there is none, because
	 * lastIndexOf gives -1 and substring then starts at 0. Example: a/b/c.png gives c.png, and a
	 * trailing slash gives an empty name.
	 */
	public static String urlFileName(String url) {
		int slashIndex = url.lastIndexOf('/');

		return url.substring(slashIndex + 1);
	}

	/**
	 * Frees the pixels of a bitmap shown through a BitmapDrawable and detaches the drawable's
	 * callback. The ImageView still holds the drawable, and drawing a recycled bitmap throws, so a
	 * new image must be set before the view draws again.
	 */
	public static void recycleBitmap(ImageView iv) {
		Drawable d = iv.getDrawable();

		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			b.recycle();
		}

		if (d != null) {
			d.setCallback(null);
		}
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise rotation: 90, 180 or 270 for the three plain
	 * rotation values. It returns 0 for a missing tag, an unreadable file, normal orientation and
	 * the mirrored variants. The static synchronized lock is held on the class for each call.
	 */
	public static synchronized int getExifOrientation(String filepath) {

		int degree = 0;

		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			LogPrint.e("getExifOrientation() OutOfMemoryError!", e);
		}

		if(exif != null) {
			int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			if(orientation != -1) {
				switch(orientation){
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}

		return degree;
	}
	
	/**
	 * Prefixes and ends each entry with a newline, so entries appended to one StringBuffer print
	 * as separate lines.
	 */
	public static String getLog(String msg) {
		return "BitmapManager Log > " + msg + "\n";
	}
	
	

	/**
	 * Writes a JPEG at quality 100 to the given path after deleting any existing file;
	 * FileOutputStream creates it again on open. Errors, including OutOfMemoryError, are only
	 * logged, so the caller cannot tell success from failure.
	 */
	public static void saveBitmapToFileCache(Bitmap bitmap, String strFilePath) {

		LogPrint.d("@@@@@@@@@@@@@@@@@@@@@@@ 11111111111");
		
		File fileCacheItem = new File(strFilePath);

		OutputStream out = null;

		try {
			if (fileCacheItem.exists()) {
				fileCacheItem.delete();
			} else {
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
	 * Deletes each entry in the temp directory whose name contains tmp_ anywhere, matching the
	 * names saveViewCapture and bitmapTempSave(Bitmap) generate. It then asks FileManager for a
	 * media scan when the directory was non-empty, whether or not anything matched.
	 */
	public static void removeTempSaveFile(Context context) {
		try {
			File oneDepth = new File(FileManager.getAppPathTemp());
			if(oneDepth != null) {
	            File[] oneDepths = oneDepth.listFiles();
	            
	            if(oneDepths != null) {
	            	for(int i=0; i<oneDepths.length; i++){
	            		if(oneDepths[i].getName().indexOf("tmp_") != -1) {
	            			if(oneDepths[i].delete()) {
	            				LogPrint.d("파일 " + oneDepths[i].getName() + "가 삭제되었음");
	            			} else {
	            				LogPrint.d("파일 " + oneDepths[i].getName() + " 삭제실패");
	            			}
	            		}
	            	}
	            }
	            
	            if(oneDepths != null && oneDepths.length > 0) {
	            	FileManager.onMediaScannerConnection(context);
	            }
	        }	
		} catch (Exception e) {
			LogPrint.e("removeTempSaveFile() IOException!", e);
		}
    }
}
