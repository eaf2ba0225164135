/*
 * Scrolls text that is wider than the screen minus 32dp on each side, moving it 2px every 7ms
 * after a 2s pause. Once the text has scrolled its full width it restarts from the right; shorter
 * text stays still.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitara.drivingmode.util.Utils;

public class MarqueeTextView extends TextView
        implements Runnable {

    private int maxWidth;
    private int textWidth;
    private int scrollOffset = 0;

    public MarqueeTextView(Context context) {
        super(context);
        initMaxWidth(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxWidth(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initMaxWidth(context);
    }

    private void initMaxWidth(Context context) {
        int screenWidth = Utils.getScreenWidth(context);

        // For example, a 1080px screen at density 3 gives 1080 - 192 = 888px.
        maxWidth = screenWidth - Utils.dpToPx(context, 32 * 2);
    }

    @Override
    public void run() {
        scrollOffset  += 2; // Scroll speed
        scrollTo(scrollOffset, 0);
        // With textWidth 1000 the offset climbs to 1000, then jumps to -888 so the text enters
        // again from the right edge.
        if (scrollOffset >= textWidth) {
            scrollTo(-maxWidth, 0); // re-start from negative location
            scrollOffset = -maxWidth;
        }
        postDelayed(this, 7); // Delay time when next scroll text
    }

    // in pixel
    private int measureTextWidth(String txt) {
        return (int) getPaint().measureText(txt);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Stops any pending scroll and resets to the start before measuring the new text, so every
        // text change restarts the 2s wait.
        removeCallbacks(this);
        scrollOffset = 0;
        super.setText(text, type);
        scrollTo(0, 0);

        textWidth = measureTextWidth(String.valueOf(text));
        if (textWidth > maxWidth) {
            postDelayed(this, 2000); // call after 2s
        }
    }
}
