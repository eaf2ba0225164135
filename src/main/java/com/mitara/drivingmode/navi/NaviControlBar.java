/*
 * Drives three toggle buttons on a navigation map, traffic, heading and overview, and keeps a
 * boolean for each. A click records an analytics event and flips the matching state through its
 * setter. The setter tells the listener, marks the button activated and, for overview, swaps the
 * label text. Setters act only on a real change, so setting a value that is already held fires
 * nothing.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.analytics.DrivingModeAgent;

public class NaviControlBar implements View.OnClickListener {

    private ImageButton headingButton;
    private ImageButton overviewButton;
    private TextView overviewText;
    private ImageButton trafficButton;

    private boolean heading = false;
    private boolean overview = false;
    private boolean traffic = false;

    private NaviActionListener listener;

    /**
     * The listener cannot be set yet, so these calls update views without notifying anyone. Every
     * flag starts false, so passing false changes nothing and leaves the views as the layout
     * defined them.
     */
    public NaviControlBar(ViewGroup v, boolean heading, boolean overview, boolean traffic) {
        bindViews(v);

        setHeading(heading);
        setOverview(overview);
        setTrafficOn(traffic);
    }

    public void setOnActionListener(NaviActionListener l) {
        this.listener = l;
    }

    /**
     * Notifies the listener and resets the label only if overview is currently on.
     */
    public void resetOverview() {
        setOverview(false);
    }

    private void bindViews(ViewGroup v) {
        headingButton = (ImageButton) v.findViewById(R.id.btn_heading);
        headingButton.setOnClickListener(this);
        overviewButton = (ImageButton) v.findViewById(R.id.btn_overview);
        overviewButton.setOnClickListener(this);
        overviewText = (TextView) v.findViewById(R.id.text_overview);
        trafficButton = (ImageButton) v.findViewById(R.id.btn_traffic);
        trafficButton.setOnClickListener(this);
    }

    private void setHeading(boolean b) {
        if (heading != b) {
            if (listener != null) {
                listener.onHeadingChanged(b);
            }
            headingButton.setActivated(b);
            heading = b;
        }
    }

    /**
     * The label shows the exit text while overview is on and the overview text otherwise; the
     * listener is told before the views and the field change.
     */
    private void setOverview(boolean b) {
        if (overview != b) {
            if (listener != null) {
                listener.onOverviewChanged(b);
            }
            overviewButton.setActivated(b);
            overviewText.setActivated(b);
            if (b) {
                overviewText.setText(R.string.navi_map_exit_overview);
            } else {
                overviewText.setText(R.string.navi_map_overview);
            }
            overview = b;
        }
    }

    private void setTrafficOn(boolean b) {
        if (traffic != b) {
            if (listener != null) {
                listener.onTrafficChanged(b);
            }
            trafficButton.setActivated(b);
            traffic = b;
        }
    }

    /**
     * Ids not listed here are ignored; each case flips the current value, so two clicks restore
     * the original state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_traffic:
                DrivingModeAgent.trackEvent("A290012");
                setTrafficOn(!traffic);
                break;

            case R.id.btn_heading:
                DrivingModeAgent.trackEvent("A290013");
                setHeading(!heading);
                break;

            case R.id.btn_overview:
                DrivingModeAgent.trackEvent("A290014");
                setOverview(!overview);
                break;
        }
    }
}
