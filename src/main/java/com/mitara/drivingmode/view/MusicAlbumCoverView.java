/*
 * Draws into the largest square centered in the view. The cover bitmap is scaled into the square
 * minus the nine-patch mask's padding, then the mask is drawn over the whole square; with no
 * cover, the default drawable fills the square instead. reload must run before the first draw,
 * because onDraw uses the drawables and padding it loads.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.drivingmode.R;

/**
 * Draw music album cover art, if cover is null, draw a default cover.
 */
public class MusicAlbumCoverView extends View {

    private Drawable defaultCover;
    private Bitmap cover;
    private NinePatchDrawable coverMask;
    private Rect maskPadding;

    public MusicAlbumCoverView(Context context) {
        super(context);
    }

    public MusicAlbumCoverView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicAlbumCoverView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
        invalidate();
    }

    public void reload() {
        loadDrawables();
    }

    private void loadDrawables() {
        Context context = this.getContext();
        defaultCover = context.getResources().getDrawable(R.drawable.cover_default);
        coverMask = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.cover_mask);

        maskPadding = new Rect();
        // The mask's padding gives the inset where the cover shows through.
        coverMask.getPadding(maskPadding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = canvas.getWidth();
        final int h = canvas.getHeight();

        int l = 0;
        int t = 0;
        int r = w;
        int b = h;
        // A 300x200 canvas gives l=50, r=250, t=0, b=200, which is a 200px square.
        if (w < h) {
            t = (h - w) / 2;
            b = t + w;
        } else {
            l = (w - h) / 2;
            r = l + h;
        }

        // With 10px padding on every side, the cover gets the 180px square starting at (60,10).
        l += maskPadding.left;
        t += maskPadding.top;
        r -= maskPadding.right;
        b -= maskPadding.bottom;

        if (cover == null) {
            defaultCover.setBounds(l - maskPadding.left, t - maskPadding.top, r + maskPadding.right, b + maskPadding.bottom);
            defaultCover.draw(canvas);
            return;
        }

        // First, scale cover to proper size
        // Then, draw cover
        Matrix matrix = new Matrix();
        float scaleX = r - l;
        float scaleY = b - t;

        // A 500px cover is scaled by 180/500 = 0.36, and a new filtered bitmap is created on every
        // draw.
        matrix.setScale(scaleX / cover.getWidth(), scaleY / cover.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(cover, 0, 0, cover.getWidth(), cover.getHeight(), matrix, true);
        canvas.drawBitmap(bitmap, l, t, null);

        // Finally draw cover mask
        coverMask.setBounds(l - maskPadding.left, t - maskPadding.top, r + maskPadding.right, b + maskPadding.bottom);
        coverMask.draw(canvas);
    }
}
