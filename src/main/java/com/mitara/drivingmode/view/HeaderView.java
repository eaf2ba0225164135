/*
 * Builds a header bar in code: a centered single-line title, a full-height back button at the left
 * edge and, at the right, a dropdown icon with a photo mask laid over it. The title margins keep
 * the text clear of the back button, and setTitle recomputes them from the measured text width.
 * updateHeaderSize switches between a normal and a large height and swaps the backgrounds and the
 * title's visibility. On a height change it also adds one shadow view to a RelativeLayout parent,
 * placed below this header, and setHeaderShown hides that shadow along with the header.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.draberen.resources.Styleable;
import com.mitara.drivingmode.util.Utils;

public class HeaderView extends RelativeLayout {

    private TextView backButton;
    private TextView titleView;
    private ImageView dropdownView;
    private View shadowView;

    /**
     * Kept so updateHeaderSize can build the shadow view later.
     */
    private Context context;
    private String title;
    private boolean showDropdown;
    /**
     * Picks the light backgrounds and shadows in the large size. It is set from Utils.isDaytime
     * only while attributes are read, so a header built without attributes keeps it false.
     */
    private boolean lightMode;

    /**
     * Built in code, with no attributes: no title and the dropdown hidden.
     */
    public HeaderView(Context context) {
        super(context);
        this.init(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    /**
     * Styled attributes are read by index: 0 is the title and 1 the dropdown flag, which defaults
     * to false. Children are added in the order title, back button, dropdown, mask, so each later
     * one draws over the earlier ones.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.HeaderView);
            if (typedArray != null) {
                this.title = typedArray.getString(0);
                this.lightMode = Utils.isDaytime();
                this.showDropdown = typedArray.getBoolean(1, false);
                typedArray.recycle();
            }
        }
        // The back button is backWidth wide, so the initial title margins of backWidth + margin
        // (74 + 20 = 94dp) clear it. setTitle uses the same 94dp.
        int backWidth = Utils.dpToPx(context, 74);
        int margin = Utils.dpToPx(context, 20);
        // The 55dp square is shared by the dropdown icon and its mask.
        int iconSize = Utils.dpToPx(context, 55);

        {
            // title label
            this.titleView = new TextView(context);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            headerParams.leftMargin = backWidth + margin;
            headerParams.rightMargin = backWidth + margin;
            this.titleView.setLayoutParams(headerParams);
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.titleView.setSingleLine();
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            this.titleView.setTextColor(getResources().getColor(R.color.header_title_text_color));
            // Runs before the title is added, using the 30dp text size set just above. For a
            // non-empty title it replaces the margins set a few lines earlier.
            this.setTitle(this.title);

            this.addView(this.titleView);
        }
        {
            // back button
            this.backButton = new TextView(context);
            // With no placement rules the button sits at the top-left corner and spans the
            // header's full height.
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(backWidth, LayoutParams.MATCH_PARENT);
            this.backButton.setLayoutParams(headerParams);
            this.backButton.setBackgroundResource(R.drawable.header_back_selector);

            this.addView(this.backButton);
        }
        {
            // drop down menu
            this.dropdownView = new ImageView(context);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            headerParams.alignWithParent = true;
            headerParams.rightMargin = Utils.dpToPx(context, 12);
            // Together with ALIGN_PARENT_RIGHT this keeps the icon at the right edge, 12dp in, and
            // centered vertically.
            headerParams.addRule(CENTER_IN_PARENT, TRUE);
            headerParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            this.dropdownView.setLayoutParams(headerParams);
            this.dropdownView.setBackgroundResource(R.drawable.dropdown_menu_noalbumcover_128);
            this.addView(this.dropdownView);

            this.dropdownView.setVisibility(this.showDropdown ? View.VISIBLE : View.GONE);
        }
        {
            // photo_mask, shares the drop down menu's layout params
            ImageView mask = new ImageView(context);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            headerParams.alignWithParent = true;
            headerParams.rightMargin = Utils.dpToPx(context, 12);
            headerParams.addRule(CENTER_IN_PARENT, TRUE);
            headerParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            // Reusing the dropdown's params object puts the mask exactly over the icon, and
            // because it is added after the icon it draws on top.
            mask.setLayoutParams(this.dropdownView.getLayoutParams());
            mask.setBackgroundResource(R.drawable.radio_photo_mask);
            this.addView(mask);
            // Follows the same flag as the dropdown, so the icon and its mask show or hide
            // together.
            mask.setVisibility(this.showDropdown ? View.VISIBLE : View.GONE);
        }

        // This is the normal-size background, which updateHeaderSize restores when leaving the
        // large size.
        this.setBackgroundResource(R.color.header);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setBtnBackVisibleState(int visibleState) {
        this.backButton.setVisibility(visibleState);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backButton.setOnClickListener(listener);
    }

    /**
     * A title wider than 172dp at the current text paint keeps the 94dp left margin but shrinks
     * the right margin to 20dp, which gives it 74dp more room. A narrower title keeps 94dp on both
     * sides so it stays centered. For example, at density 2 a 400px title exceeds 344px and gets
     * margins of 188px and 40px. A null or empty title leaves the margins unchanged and only sets
     * the text.
     */
    public void setTitle(String title) {
        TextPaint tp=this.titleView.getPaint();
        if (!TextUtils.isEmpty(title)) {
            if (tp.measureText(title) > Utils.dpToPx(getContext(), 172)) {
                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)this.titleView.getLayoutParams();
                headerParams.leftMargin = Utils.dpToPx(getContext(), 94);
                headerParams.rightMargin = Utils.dpToPx(getContext(), 20);
                this.titleView.setLayoutParams(headerParams);
            } else {
                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)this.titleView.getLayoutParams();
                headerParams.leftMargin = Utils.dpToPx(getContext(), 94);
                headerParams.rightMargin = Utils.dpToPx(getContext(), 94);
                this.titleView.setLayoutParams(headerParams);
            }
        }
        this.titleView.setText(title);
    }

    /**
     * Sets the text from a resource without measuring it, so the margins from the last string
     * title stay in place.
     */
    public void setTitle(int titleResId) {
        this.titleView.setText(titleResId);
    }

    /**
     * Reads back the shown text, so a title set by resource id returns as its resolved string.
     */
    public String getTitle() {
        return this.titleView.getText().toString();
    }

    /**
     * Uses the album variant of the large-size shadow.
     */
    public void setHeaderSize(boolean largeSize) {
        updateHeaderSize(largeSize, true);
    }

    /**
     * Changes the size only when the target height differs from the current height. Because
     * getHeight is 0 before the first layout, an early call always applies. The view must already
     * have layout params. The large size hides the title and picks light or dark backgrounds by
     * lightMode. The normal size restores the header color, the default back selector and the
     * title. When the height already matches, nothing changes, including the shadow.
     */
    public void updateHeaderSize(boolean largeSize, boolean showAlbum) {
        boolean update = false;
        int height;
        if (largeSize) {
            height = getResources().getDimensionPixelSize(R.dimen.header_large_height);
            if (height != this.getHeight()) {
                update = true;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = height;
                setLayoutParams(layoutParams);

                if (lightMode) {
                    setBackgroundResource(R.drawable.top_navi_view_bg_light);
                    backButton.setBackgroundResource(R.drawable.top_navi_view_back_selector_light);
                } else {
                    setBackgroundResource(R.drawable.top_navi_view_bg);
                    backButton.setBackgroundResource(R.drawable.top_navi_view_back_selector);
                }
                titleView.setVisibility(View.GONE);
            }
        } else {
            height = getResources().getDimensionPixelSize(R.dimen.header_height);
            if (getHeight() != height) {
                update = true;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = height;
                setLayoutParams(layoutParams);
                setBackgroundResource(R.color.header);

                backButton.setBackgroundResource(R.drawable.header_back_selector);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        if (update) {
            // The shadow is made only for a RelativeLayout parent, because it is positioned with
            // the BELOW rule.
            ViewGroup parent = (ViewGroup)getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                // Created once and kept, so later size changes only swap its drawable.
                if (this.shadowView == null) {
                    height = getResources().getDimensionPixelSize(R.dimen.header_shadow_height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height); // shadow height
                    // Anchors the shadow under this header, so the header needs an id.
                    layoutParams.addRule(BELOW, getId());

                    shadowView = new View(context);
                    shadowView.setLayoutParams(layoutParams);
                    parent.addView(shadowView);
                }

                // Large with album gives the thin shadow, large without album the second style,
                // and the normal size the default header shadow. Each large style uses its light
                // variant when lightMode is set.
                int id = R.drawable.header_shadow;
                if(largeSize) {
                    if(showAlbum) {
                        if(lightMode) {
                            id = R.drawable.top_navi_view_shadow_thin_light;
                        }else{
                            id = R.drawable.top_navi_view_shadow_thin;
                        }
                    } else {
                        if(lightMode) {
                            id = R.drawable.top_navi_view_shadow_2_light;
                        }else{
                            id = R.drawable.top_navi_view_shadow_2;
                        }
                    }

                } else {
                    id = R.drawable.header_shadow;
                }
                shadowView.setBackgroundResource(id);
            }
        }
    }

    /**
     * Shows or hides the header together with its shadow.
     */
    public void setHeaderShown(boolean shown) {
        // GONE frees the header's space; the shadow follows only once it has been created.
        int visibility = shown ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }

    /**
     * Returns the laid-out width in pixels, which is 0 before layout.
     */
    public int getBtnBackWidth() {
        return backButton != null ? backButton.getWidth() : 0;
    }
}
