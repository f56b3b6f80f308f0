/*
 * A blank view whose measured height equals the top system window inset, which reserves room for
 * the status bar. It requests fullscreen layout so it receives the insets, records the top inset,
 * and reports that as its height in onMeasure while taking the full width offered.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {

    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarHeight = insets.getSystemWindowInsetTop();
            // The consumed copy is returned so the insets are marked as used up by this view.
            // Below Lollipop nothing is recorded and the height stays 0.
            insets = insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec entirely. Before insets arrive, the height is 0.
        setMeasuredDimension(measureSpecWidth, mStatusBarHeight);
    }
}
