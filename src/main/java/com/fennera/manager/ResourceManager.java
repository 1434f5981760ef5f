/*
 * Releases Android view trees so that their drawables, listeners and children stop holding
 * references. recursiveRecycle walks a tree depth-first, clearing backgrounds and image drawables
 * and detaching children. unbindReferences does a similar walk through unbindViewReferences and
 * unbindViewGroupReferences, and wraps each step in its own try so that one failing call does not
 * stop the others. WebViews are torn down later through a Handler, so that only happens when the
 * calling thread has a Looper.
 */
package com.fennera.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 메모리를 확보하거나 구성 변경 시 구성 요소를 소멸, 참조 해제를 관리하는 클래스
 * 
 */
public class ResourceManager {

	/**
	 * Passes true, so every view in the subtree loses its background, not only the root.
	 */
	public static void recursiveRecycle(View root) {
		recursiveRecycle(root, true);
	}

	/**
	 * The flag is handed unchanged to each child, so it governs the whole subtree rather than the
	 * root alone.
	 */
	public static void recursiveRecycle(View root, boolean rootRecycleFlag) {
		if (root == null)
			return;

		if (rootRecycleFlag) {
			root.setBackgroundDrawable(null);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;

			int count = group.getChildCount();
			// Children are visited before removeAllViews below, because after removal
			// getChildCount would be zero and the subtree would be skipped.
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i), rootRecycleFlag);
			}

			// AdapterView throws UnsupportedOperationException from removeAllViews, so its
			// children stay attached and are only cleared.
			if (!(root instanceof AdapterView<?>)) {
				group.removeAllViews();
			}
		}

		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}

		if (rootRecycleFlag) {
			root = null;
		}
	}

	public static void unbindReferences(View view) {
		try {
			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null activity throws NullPointerException here, which the catch below swallows, so nothing
	 * is unbound.
	 */
	public static void unbindReferences(Activity activity, int viewID) {
		try {
			View view = activity.findViewById(viewID);

			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 자식 뷰그룹 자원 해제
	 * 
	 * @param viewGroup
	 */
	private static void unbindViewGroupReferences(final ViewGroup viewGroup) {
		try {
			// The count is read once; children are detached only after the loop, so getChildAt(i)
			// stays valid for every index.
			final int nrOfChildren = viewGroup.getChildCount();
			for (int i = 0; i < nrOfChildren; i++) {
				final View view = viewGroup.getChildAt(i);
				unbindViewReferences(view);
				if (view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
		} catch (final Exception e) {
		}

		try {
			viewGroup.removeAllViews();
		} catch (final Exception e) {
		}
	}

	/**
	 * 자식 뷰 자원 해제
	 * 
	 * @param view
	 */
	private static void unbindViewReferences(View view) {
		LogPrint.d("Remove Res ID", view.hashCode());

		try {
			view.setOnClickListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setOnCreateContextMenuListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setOnFocusChangeListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setOnKeyListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setOnLongClickListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setOnClickListener(null);
		} catch (final Exception e) {
		}

		try {
			view.setTouchDelegate(null);
		} catch (final Exception e) {
		}

		try {
			// The background's callback is cleared first, so the drawable no longer points back at
			// this view even if something else keeps the drawable.
			Drawable d = view.getBackground();
			if (d != null) {
				try {
					d.setCallback(null);
				} catch (final Exception e) {
				}
			}
			if (view instanceof ImageView) {

				d = null;
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					d = imageView.getDrawable();
					if (d != null) {

						if (d instanceof android.graphics.drawable.BitmapDrawable) {

							Bitmap bm = ((BitmapDrawable) d).getBitmap();
							if (bm != null) {
								bm = null;
							}

						}

						d.setCallback(null);

					}

					imageView.setImageDrawable(null);
				}
			} else if (view instanceof WebView) {
				
				final WebView webView = (WebView) view;

				final long timeout = ViewConfiguration.getZoomControlsTimeout();
				// new Handler() needs a Looper on the current thread; without one it throws, the
				// enclosing catch swallows it, and the WebView is not destroyed, while the later
				// steps still run.
				final Handler handler = new Handler();
				// 줌 컨트롤이 사라진 뒤에 WebView 를 부모에서 떼어내고 파괴한다
				handler.postDelayed(new Runnable() {

					public void run() {

						if (null != webView) {

							ViewGroup vg = (ViewGroup) webView.getParent();

							if (null != vg) {
								vg.removeView(webView);
							}

							webView.removeAllViews();
							webView.destroy();
						}
					}
				}, timeout);

			}
		} catch (final Exception e) {
		}

		try {
			view.setBackgroundDrawable(null);
		} catch (final Exception e) {
		}

		try {
			view.setAnimation(null);
		} catch (final Exception e) {
		}

		try {
			view.setContentDescription(null);
		} catch (final Exception e) {
		}

		try {
			view.setTag(null);
		} catch (final Exception e) {
		}
	}

	/**
	 * Image View Bitmap 자원해제
	 * 
	 * @param iv
	 */
	public static void recycleBitmap(final ImageView iv) {

		// A null iv throws NullPointerException. The ImageView still holds d afterwards, and
		// drawing a recycled Bitmap throws, so the caller has to replace the drawable.
		final Drawable d = iv.getDrawable();

		if (d != null) {
			if (d instanceof android.graphics.drawable.BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				b.recycle();
				b = null;
			}
			d.setCallback(null);
		}
	}

	/**
	 * @param views
	 *            : View[]
	 */
	public static void onRemoveViews(final View[] views) {

		try {

			if (views != null && views.length > 0) {

				// A null element throws at the log call; the outer catch then logs the error, and
				// the remaining views are left unbound.
				for (int i = 0; i < views.length; i++) {

					LogPrint.d(views[i].getId() + " 삭제");

					unbindReferences(views[i]);

					if (views[i] instanceof ImageView) {

						((ImageView) views[i]).setImageBitmap(null);

					}

				}

				// Reached only for a non-empty array, so no separator line is logged for null or
				// empty input.
				LogPrint.line();

			}

		} catch (final Exception e) {
			LogPrint.e("onRemoveViews() Exception!", e);
		}

	}

}
