// Stand-in for the ad service's banner view: the ad service is not rebuilt, so no ad is ever
// served and the banner stays collapsed: visible, with no children and no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No fill: nothing to show, so the banner keeps its place in the layout at height 0.
    }

    public void destroy() {
        removeAllViews();
    }
}
