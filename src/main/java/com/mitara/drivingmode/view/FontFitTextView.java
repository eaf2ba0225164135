package com.mitara.drivingmode.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.draberen.drivingmode.R;

/**
 * TextView that shrinks its font, down to a minimum size, until the text fits on one line of the
 * view's width.
 */
public class FontFitTextView extends TextView {
    private final Paint paint;
    private float minTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        minTextSize = getContext().getResources()
                .getDimension(R.dimen.font_fit_min_size);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        // Raise the current size first, so the search never starts below the minimum.
        if (minTextSize > getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        fitTextToWidth(getText().toString(), getWidth());
    }

    /**
     * Resize the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void fitTextToWidth(String text, int widthLimit) {
        // The width is 0 before the first layout, so no fitting happens until the view is sized.
        if (widthLimit <= 0 || null == paint) {
            return;
        }

        // Get the width of the text box
        final int targetWidth = widthLimit - this.getPaddingLeft() - this.getPaddingRight();

        // Get the text view's paint object
        final Paint paint = this.paint;
        // Measure with a copy of the view's paint, so trial sizes never change the paint used for
        // drawing.
        paint.set(this.getPaint());

        // Check if the text with the current size will fit.
        float maxTextSize = getTextSize();
        float minTextSize = this.minTextSize;
        // This only ever lowers the size. If later text is shorter, the reduced size is kept.
        if (paint.measureText(text) <= targetWidth) {
            return;
        }

        // Text already at or below the minimum size is left as it is, even if it overflows.
        if (maxTextSize <= minTextSize) {
            return;
        }

        float threshold = 0.5f;

        // Adjust the text size using a binary search technique and a barrier of 0.5 so we don't
        // bother with a larger precision.
        while ((maxTextSize - minTextSize) > threshold) {
            // Halving the gap each pass means, for example, a 40 to 20 px range closes to at most
            // 0.5 px in 6 passes.
            float size = (maxTextSize + minTextSize) / 2;
            paint.setTextSize(size);
            if (paint.measureText(text) >= targetWidth) {
                maxTextSize = size; // too big
            } else {
                minTextSize = size; // too small
            }
        }

        // Use the min so we're sure it can actually fit
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the width from the last layout, which is 0 on the first measure pass.
        fitTextToWidth(getText().toString(), getWidth());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change can affect the fit. Height-only changes are ignored.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }
}
