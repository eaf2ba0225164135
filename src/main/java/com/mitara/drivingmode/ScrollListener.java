/*
 * Both scroll callbacks feed one method, which checks whether row 0 is the first visible row
 * against the remembered headerShown flag and changes the list background only when that answer
 * flips.
 */
package com.mitara.drivingmode;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;

import com.draberen.drivingmode.R;

/**
 * The pages give their list the colour of its first row as background, so pulling the list down
 * past its top shows that colour. Once the first row has scrolled away the page background is
 * shown instead, so pulling past the bottom does not show the header colour.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    final BasePage page;
    private Drawable headerBackground;
    /**
     * Starts true because the list begins at its top with its own background, so nothing is set
     * until row 0 leaves.
     */
    private boolean headerShown = true;

    public ScrollListener(BasePage page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This callback carries no position, so the first visible row is read from the view.
        updateBackground(view, view.getFirstVisiblePosition());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateBackground(view, firstVisibleItem);
    }

    private void updateBackground(AbsListView view, int firstVisibleItem) {
        // The background the page set is kept the first time, before it is ever replaced.
        if (headerBackground == null) {
            headerBackground = view.getBackground();
        }
        // For example, first row 3 gives false against a stored true, so the page background is
        // set once; rows 4 and 5 then change nothing, and a return to 0 restores the saved
        // drawable.
        boolean showHeader = firstVisibleItem == 0;
        if (showHeader != headerShown) {
            headerShown = showHeader;
            if (showHeader) {
                view.setBackground(headerBackground);
            } else {
                view.setBackgroundResource(R.color.page_background);
            }
        }
    }
}
