// Stand-in for the AMap navigation SDK (not the real library): the view for the picture of a
// junction. The stand-in has no junction pictures, so the view stays hidden.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomInIntersectionView extends ImageView {

    public ZoomInIntersectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
