/*
 * Shares one full-screen, non-cancelable progress dialog among callers and counts nested show and
 * dismiss calls, so overlapping tasks keep it visible until the last one finishes. getInstance
 * stores the latest activity in a static field and builds the dialog only once. show displays it
 * only on the first count, and dismiss hides it when the count reaches zero, then resets all
 * static state.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garberia.kawaiiwallpapers.R;

public class DialogAsync extends Dialog {
    public static DialogAsync dialogAsync;
    static int showCounter = 0;
    static Activity activity;

    public DialogAsync(Activity activity) {
        super(activity);
    }

    public static DialogAsync getInstance(Activity activity) {
        // The activity is replaced on every call even when the instance is reused, so show and
        // dismiss check the most recent caller, while the dialog itself was built with the first
        // one.
        DialogAsync.activity = activity;
        if (dialogAsync == null) {
            dialogAsync = new DialogAsync(activity);
        }
        return dialogAsync;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progr_dialog_custom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, the theme-aware getColor overload is used; older versions use the
            // deprecated single-argument form.
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(activity.getResources().getColor(R.color.trans_background,
                            activity.getTheme())));
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background)));
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With dimming cleared, the translucent background set above is the only overlay on the
        // screen behind.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        Log.e("ProgressDialog", "Counter Show:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter++;
        if (!activity.isDestroyed()) {
            // Only the first show displays the dialog; later calls just raise the count. Example:
            // the first call makes the count 1 and shows, the second makes it 2 and does nothing
            // visible.
            if (showCounter == 1) {
                try {
                    super.show();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON SHOW", "" + e);
                }
            }
        } else {
            // If the stored activity is destroyed, all static state is reset instead of showing,
            // so the next getInstance builds a new dialog and this call's count is dropped.
            dialogAsync = null;
            showCounter = 0;
            activity = null;
        }
    }

    @Override
    public void dismiss() {
        Log.e("ProgressDialog", "Counter Dismiss:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter--;
        // Example: two shows then one dismiss leave the count at 1 and the dialog stays up. The
        // second dismiss reaches 0 and closes it. The instance is dropped even when its activity
        // is gone, so the next getInstance builds a fresh dialog.
        if (showCounter <= 0) {
            if (!activity.isDestroyed()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON DISMISS", "" + e);
                }
            }
            dialogAsync = null;
            showCounter = 0;
            activity = null;
        }
    }
}
