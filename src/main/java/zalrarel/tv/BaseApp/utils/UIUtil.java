/*
 * Holds UI colour strings and shows two modal error dialogs. Static flags keep a dialog from being
 * shown again while one of the same kind is still open: each flag is set right after show() and
 * cleared by that dialog's own listeners.
 */
package zalrarel.tv.BaseApp.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import zalrarel.tv.BaseApp.R;

public class UIUtil {
    private static String backgroundColor;
    private static String textColor;
    private static String activeColor;
    /**
     * Shared across all activities; a true flag blocks the matching show method until its dialog
     * resets it.
     */
    private static boolean mConnectivityDialogShowing = false;
    private static boolean mServerErrorConnectivityDialogShowing = false;
    private static boolean mServerErrorDialogShowing = false;

    public static void setBackgroundColor(String backgroundColor) {
        UIUtil.backgroundColor = backgroundColor;
    }

    public static String getBackgroundColor() {
        return backgroundColor;
    }

    public static void setTextColor(String textColor) {
        UIUtil.textColor = textColor;
    }

    public static String getTextColor() {
        return textColor;
    }

    public static void setActiveColor(String activeColor) {
        UIUtil.activeColor = activeColor;
    }

    public static void showServerErrorNoInternetDialog(Activity activity) {
        // Also skipped while mConnectivityDialogShowing is set, so this dialog does not stack on
        // that one.
        if (null == activity || mServerErrorConnectivityDialogShowing || mConnectivityDialogShowing) {
            return;
        }

        // With setCancelable(false), Back and outside taps do not close this dialog, so tapping OK
        // is the only path that clears its flag.
        new AlertDialog.Builder(activity, R.style.DialogmSmall)
                .setTitle(R.string.noInternetTitle)
                .setMessage(R.string.noInternetDesc)
                .setCancelable(false)
                .setNegativeButton(
                        R.string.ok,
                        (dialog, which) -> {
                            mServerErrorConnectivityDialogShowing = false;
                            dialog.dismiss();
                        })
                .show();

        // Set after show(), so the guard above blocks repeat calls until OK is tapped.
        mServerErrorConnectivityDialogShowing = true;
    }

    public static void showServerErrorDialog(Context context) {
        // Skipped while its own flag is set. The flag is set after show() and cleared when the
        // dialog closes, by OK, Back or an outside tap.
        if (null == context || mServerErrorDialogShowing) {
            return;
        }

        new AlertDialog.Builder(context, R.style.DialogmSmall)
                .setTitle(R.string.warning)
                .setMessage(R.string.ContentNotAvailable)
                .setNegativeButton(
                        R.string.ok,
                        (dialog, which) -> {
                            dialog.dismiss();
                            mServerErrorDialogShowing = false;
                        })
                .setOnDismissListener(dialog -> mServerErrorDialogShowing = false)
                .show();

        mServerErrorDialogShowing = true;
    }

}
