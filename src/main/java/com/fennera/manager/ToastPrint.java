/*
 * Shows short toasts, and the first two p overloads share one static Toast so that a new message
 * replaces the shown text instead of stacking a second toast.
 */
package com.fennera.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastPrint {
    private static Toast mToast;

    public static void p(final Context context, final String msg) {
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            // Only the first call's context creates the shared Toast; later calls use their
            // context only to resolve the string.
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    public static void p(final Context context, final int resid) {
        if (mToast != null) {
            mToast.setText(context.getString(resid));
        } else {
            mToast = Toast.makeText(context, context.getString(resid), Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void p(final Context context, final int resid, final int length, final int gravity) {
        // Builds a new Toast on every call, placed at the given gravity with a 100px y offset.
        Toast t = Toast.makeText(context, context.getString(resid), length);
        t.setGravity(gravity, 0, 100);
        t.show();
    }

    public static void noParam(final Context context) {
    }

}
