/*
 * Stand-in for the ad service's banner (com.google.android.gms.ads is not served here): a view that a
 * layout can hold. It loads no banner and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
