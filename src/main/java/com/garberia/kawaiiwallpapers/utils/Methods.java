package com.garberia.kawaiiwallpapers.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class Methods {

    private Context context;
    private Snackbar snackbar;

    public Methods(Context context) {
        this.context = context;
    }

    /**
     * The width of one cell when columns cells share the screen width, with padding dp between
     * and around them.
     */
    public int getColumnWidth(int columns, int padding) {
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                context.getResources().getDisplayMetrics());
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((screenWidth - ((columns + 1) * paddingPx)) / columns);
    }

    public boolean isNetworkAvailable() {
        return Utility.hasConnection(context);
    }

    /**
     * A message shown while another is still up waits for it, held by Snackbar's manager only
     * weakly; the field keeps it, so that a garbage collection meanwhile does not lose it.
     */
    public void showSnackBar(View view, String msg) {
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}
