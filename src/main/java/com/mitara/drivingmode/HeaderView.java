/*
 * A title bar built in code, with a centred, single-line scrolling title and a fixed-width back
 * button at its left. Colours follow a light or dark theme read from XML attributes. setTitle
 * adjusts the title's margins to the width of the text. applyLargeMode switches between a normal
 * bar and a taller bar, hides the title in the tall form, and restyles a sibling shadow view that
 * it finds by id in the parent. The last applied mode is stored, so repeated calls with the same
 * mode change nothing.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.res.Styleable;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.DisplayUtils;

public class HeaderView extends RelativeLayout {
    private MarqueeTextView titleView;
    private TextView backButton;
    private String title;
    private boolean lightTheme;
    /**
     * Stays null until the first applyLargeMode call, so that first call always applies its mode,
     * even when the mode is false.
     */
    private Boolean largeMode = null;

    public HeaderView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is read as the title and index 1 as the light-theme flag; the flag defaults
            // to false, which gives the dark styling.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.HeaderView);
            if (a != null) {
                title = a.getString(0);
                lightTheme = a.getBoolean(1, false);
                a.recycle();
            }
        }
        int backWidth = DisplayUtils.dipToPx(context, 74);
        int tabGap = DisplayUtils.dipToPx(context, 20);
        titleView = new MarqueeTextView(context);
        LayoutParams loutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both sides clear the back button's width plus a gap, which keeps the centred title
        // symmetric and away from the button; setTitle below overwrites these margins when the
        // text is not empty.
        loutParams.leftMargin = backWidth + tabGap;
        loutParams.rightMargin = backWidth + tabGap;
        titleView.setLayoutParams(loutParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Focus, together with MarqueeTextView always reporting itself as focused, lets the
        // marquee scroll.
        titleView.setFocusable(true);
        titleView.requestFocus();
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f);
        // setTitle has to run after the layout params are set, because it casts and edits them;
        // the title here is null when no attributes were given.
        setTitle(title);
        addView(titleView);

        backButton = new TextView(context);
        loutParams = new LayoutParams(
                backWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        backButton.setLayoutParams(loutParams);
        addView(backButton);

        if (lightTheme) {
            titleView.setTextColor(getResources().getColor(R.color.header_title_ligth_text_color));
            backButton.setBackgroundResource(R.drawable.header_back_selector_light);
            HeaderView.this.setBackgroundResource(R.color.header_light);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.header_title_text_color));
            backButton.setBackgroundResource(R.drawable.header_back_selector);
            HeaderView.this.setBackgroundResource(R.color.header);
        }
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        TextPaint tp = titleView.getPaint();
        if (!TextUtils.isEmpty(title)) {
            // Text wider than 172 dp gets a small right margin so it can use more of the bar. For
            // example, a 250 dp title gets 94 dp on the left and 20 dp on the right, while a 100
            // dp title keeps 94 dp on both sides and stays centred. Empty or null text leaves the
            // margins as they were.
            if (tp.measureText(title) > DisplayUtils.dipToPx(getContext(), 172)) {
                LayoutParams loutParams = (LayoutParams) titleView.getLayoutParams();
                loutParams.leftMargin = DisplayUtils.dipToPx(getContext(), 94);
                loutParams.rightMargin = DisplayUtils.dipToPx(getContext(), 20);
                titleView.setLayoutParams(loutParams);
            } else {
                LayoutParams loutParams = (LayoutParams) titleView.getLayoutParams();
                loutParams.leftMargin = DisplayUtils.dipToPx(getContext(), 94);
                loutParams.rightMargin = DisplayUtils.dipToPx(getContext(), 94);
                titleView.setLayoutParams(loutParams);
            }
        }
        titleView.setText(title);
    }

    public void setTitle(int resid) {
        // Unlike the String overload, this one leaves the margins unchanged.
        titleView.setText(resid);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public final void setLargeMode(boolean largeMode) {
        applyLargeMode(largeMode, true);
    }

    public final void applyLargeMode(boolean largeMode, boolean isHome) {
        // The stored Boolean is unboxed only when it is not null, which the first test guarantees.
        boolean stateChanged = (this.largeMode == null || this.largeMode != largeMode);
        if (stateChanged) {
            if (largeMode) {
                // The header's own layout params are edited in place, so the header needs to be
                // attached with params before this runs.
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = getResources().getDimensionPixelSize(
                        R.dimen.header_large_height);
                setLayoutParams(lp);

                if (lightTheme) {
                    HeaderView.this.setBackgroundResource(R.drawable.top_navi_view_bg_light);
                    backButton.setBackgroundResource(R.drawable.top_navi_view_back_selector_light);
                } else {
                    HeaderView.this.setBackgroundResource(R.drawable.top_navi_view_bg);
                    backButton.setBackgroundResource(R.drawable.top_navi_view_back_selector);
                }

                // The large bar shows no title text, only its background and the back button.
                titleView.setVisibility(View.GONE);
            } else {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = getResources().getDimensionPixelSize(
                        R.dimen.header_height);
                setLayoutParams(lp);

                if (lightTheme) {
                    HeaderView.this.setBackgroundResource(R.color.header_light);
                    backButton.setBackgroundResource(R.drawable.header_back_selector_light);
                } else {
                    HeaderView.this.setBackgroundResource(R.color.header);
                    backButton.setBackgroundResource(R.drawable.header_back_selector);
                }

                titleView.setVisibility(View.VISIBLE);
            }
            this.largeMode = largeMode;
        }
        // This block runs after this.largeMode has been stored, so the unboxing below reads the
        // new, non-null mode.
        if (stateChanged) {
            ViewGroup vg = (ViewGroup) getParent();
            // The shadow is a sibling looked up through the parent; if there is no parent or no
            // such view, only the header itself changes.
            View shadowView = vg != null ? vg.findViewById(R.id.header_shadow) : null;
            if (shadowView != null) {
                shadowView.setVisibility(View.VISIBLE);
                int shadowBg;
                if (this.largeMode.booleanValue()) {
                    // isHome matters only in large mode, where true picks the thin shadow over the
                    // second one; setLargeMode always passes true.
                    if (isHome) {
                        if (lightTheme) {
                            shadowBg = R.drawable.top_navi_view_shadow_thin_light;
                        } else {
                            shadowBg = R.drawable.top_navi_view_shadow_thin;
                        }
                    } else {
                        if (lightTheme) {
                            shadowBg = R.drawable.top_navi_view_shadow_2_light;
                        } else {
                            shadowBg = R.drawable.top_navi_view_shadow_2;
                        }
                    }
                } else {
                    if (lightTheme) {
                        shadowBg = R.drawable.header_shadow_light;
                    } else {
                        shadowBg = R.drawable.header_shadow;
                    }
                }
                shadowView.setBackgroundResource(shadowBg);
            }
        }
    }
}
