/*
 * Draws the navigation card: the next turn icon, the distance to it, the next road name and the
 * remaining time and distance, all fed by NaviInfo updates. The views live in a CardViewHolder
 * whose listener is registered with the controller while the card is shown; showWithAnimation adds
 * it and hideWithAnimation removes it. rebuildViews and onConfigChanged create a fresh holder,
 * copy the text and icon into it, and move the listener and any extra view to it. Compact mode and
 * orientation change only layout params, text sizes and width.
 */
package com.mitara.drivingmode.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviInfo;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

import java.text.DecimalFormat;

public class NaviCard extends FrameLayout {
    /**
     * Recomputed as 120 dp by each init and used as the slide offset for the show and hide
     * animations. It is static, so all instances share the last value.
     */
    private static int cardHeight;
    private Context context;
    /**
     * Starts false, so init's setCompact(false) call changes nothing and the inflated layout keeps
     * its own sizes.
     */
    private boolean compact = false;
    /**
     * Child of the current holder's root, set through setExtraView; moveExtraView carries it to a
     * new root.
     */
    private View extraView = null;
    /**
     * Used for the total remaining distance: 12345 m is shown as 12.3 followed by the kilometre
     * text.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("###.#");
    /**
     * Kept so that copyState can give the remaining time and distance to a rebuilt holder.
     */
    private String pathRetainText;
    CardViewHolder holder;
    /**
     * Set to ANIM_SHOW or ANIM_HIDE when an animated show or hide starts; calls without animation
     * leave it unchanged.
     */
    CardState state = CardState.IDLE;

    public NaviCard(Context context) {
        super(context);
        init();
    }

    public NaviCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NaviCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors run this, so the holder exists before any other method uses it.
     */
    private void init() {
        this.context = getContext();
        cardHeight = Utils.dpToPx(this.context, 120.0d);
        this.holder = createViews(this.context);
        addView(this.holder.root);
        setCompact(this.compact);
    }

    public void setCompact(boolean compact) {
        // Only a real change triggers a relayout. Both branches also reset the title from the
        // current step distance of NaviHelper's navi instance.
        if (this.compact != compact) {
            this.compact = compact;
            CardViewHolder holder = this.holder;
            RelativeLayout.LayoutParams titleParams;
            RelativeLayout.LayoutParams subtitleParams;
            // Compact mode: 80 dp tall, a smaller icon, the title centered vertically (rule 15),
            // and the road name placed right of the distance (rule 1) on the same line instead of
            // below it.
            if (compact) {
                ViewGroup.LayoutParams rootParams = holder.root.getLayoutParams();
                rootParams.height = Utils.dpToPx(this.context, 80.0d);
                holder.root.setLayoutParams(rootParams);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                iconParams.width = Utils.dpToPx(this.context, 47.2d);
                iconParams.height = iconParams.width;
                iconParams.leftMargin = Utils.dpToPx(this.context, 16.4d);
                holder.icon.setLayoutParams(iconParams);
                RelativeLayout.LayoutParams divParams = (RelativeLayout.LayoutParams) holder.actionIcon.getLayoutParams();
                divParams.leftMargin = Utils.dpToPx(this.context, 73.0d);
                holder.actionIcon.setLayoutParams(divParams);
                titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                titleParams.rightMargin = Utils.dpToPx(this.context, 5.0d);
                titleParams.topMargin = 0;
                titleParams.addRule(15);
                holder.title.setLayoutParams(titleParams);
                // Size unit 0 means raw pixels, so the dp value is converted first.
                holder.title.setTextSize(0, (float) Utils.dpToPx(this.context, 15.0d));
                holder.title.setText(formatDistance(NaviHelper.getAMapNaviInstance().getNaviInfo().getCurStepRetainDistance()));
                subtitleParams = (RelativeLayout.LayoutParams) holder.subtitle.getLayoutParams();
                subtitleParams.removeRule(5);
                subtitleParams.removeRule(3);
                subtitleParams.addRule(1, R.id.next_distance);
                subtitleParams.addRule(15);
                subtitleParams.topMargin = 0;
                holder.subtitle.setLayoutParams(subtitleParams);
                holder.subtitle.setTextSize(0, (float) Utils.dpToPx(this.context, 20.0d));
                return;
            }
            // Full size: 120 dp tall, the title given a top margin instead of centering, and the
            // road name below the distance (rule 3) and left-aligned with it (rule 5), in 30 dp
            // text.
            ViewGroup.LayoutParams rootParams = holder.root.getLayoutParams();
            rootParams.height = Utils.dpToPx(this.context, 120.0d);
            holder.root.setLayoutParams(rootParams);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            iconParams.width = Utils.dpToPx(this.context, 59.0d);
            iconParams.height = iconParams.width;
            iconParams.leftMargin = Utils.dpToPx(this.context, 28.0d);
            holder.icon.setLayoutParams(iconParams);
            RelativeLayout.LayoutParams divParams = (RelativeLayout.LayoutParams) holder.actionIcon.getLayoutParams();
            divParams.leftMargin = Utils.dpToPx(this.context, 109.0d);
            holder.actionIcon.setLayoutParams(divParams);
            titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            titleParams.rightMargin = Utils.dpToPx(this.context, 16.0d);
            titleParams.topMargin = Utils.dpToPx(this.context, 20.0d);
            titleParams.removeRule(15);
            holder.title.setLayoutParams(titleParams);
            holder.title.setTextSize(0, (float) Utils.dpToPx(this.context, 16.0d));
            holder.title.setText(formatDistance(NaviHelper.getAMapNaviInstance().getNaviInfo().getCurStepRetainDistance()));
            subtitleParams = (RelativeLayout.LayoutParams) holder.subtitle.getLayoutParams();
            subtitleParams.addRule(5, R.id.next_distance);
            subtitleParams.addRule(3, R.id.next_distance);
            subtitleParams.removeRule(1);
            subtitleParams.removeRule(15);
            subtitleParams.topMargin = Utils.dpToPx(this.context, 6.0d);
            holder.subtitle.setLayoutParams(subtitleParams);
            holder.subtitle.setTextSize(0, (float) Utils.dpToPx(this.context, 30.0d));
        }
    }

    private CardViewHolder createViews(Context context) {
        CardViewHolder holder = new CardViewHolder(this);
        // Inflated with this card as parent but not attached, so the caller decides when the root
        // is added.
        holder.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.navi_card_view, this, false);
        holder.root.setBackground(getResources().getDrawable(R.drawable.top_navi_view_card_bg_selector));
        holder.title = (TextView) holder.root.findViewById(R.id.next_distance);
        holder.icon = (ImageView) holder.root.findViewById(R.id.next_direction);
        holder.actionIcon = (ImageView) holder.root.findViewById(R.id.divider);
        holder.subtitle = (TextView) holder.root.findViewById(R.id.next_street);
        holder.container = (RelativeLayout) holder.root.findViewById(R.id.end_view);
        // The end view starts as GONE (8).
        holder.container.setVisibility(8);
        holder.distance = (TextView) holder.root.findViewById(R.id.path_retain_info);
        // Each holder gets its own listener object, and the controller's add and remove calls work
        // with that object.
        holder.item = new NaviInfoListener(this, holder);
        return holder;
    }

    /**
     * Does nothing when either argument is null. The road name falls back to empty text, and the
     * icon is cleared for turn codes outside 1..20. pathRetainText is stored before it is shown,
     * so copyState can reuse it.
     */
    void updateFromInfo(CardViewHolder holder, NaviInfo naviInfo) {
        if (naviInfo != null && holder != null) {
            String currentRoadName = naviInfo.getNextRoadName();
            if (currentRoadName == null) {
                currentRoadName = "";
            }
            holder.subtitle.setText(currentRoadName);
            int resId = turnIconFor(naviInfo.m_Icon);
            if (resId >= 0) {
                holder.icon.setImageResource(resId);
            } else {
                holder.icon.setImageDrawable(null);
            }
            int nextDistance = naviInfo.getCurStepRetainDistance();
            log("updateNaviInfo currentRoadName:" + currentRoadName + " nextDistance:" + nextDistance);
            holder.title.setText(formatDistance(nextDistance));
            int pathDistance = naviInfo.getPathRetainDistance();
            this.pathRetainText = formatPathRetain(naviInfo.getPathRetainTime(), pathDistance);
            if (holder.distance != null) {
                holder.distance.setText(this.pathRetainText);
            }
        }
    }

    private void copyState(CardViewHolder holder, CardViewHolder newHolder) {
        newHolder.title.setText(holder.title.getText());
        newHolder.subtitle.setText(holder.subtitle.getText());
        newHolder.icon.setImageDrawable(holder.icon.getDrawable());
        if (newHolder.distance != null) {
            newHolder.distance.setText(this.pathRetainText);
        }
    }

    // Turn icons exist for codes 1..20, in a day and a night variant.
    private int turnIconFor(int m_Icon) {
        // In day mode, 7 looks up w_day_sou7; 0 or 21 return -1 and the caller clears the icon.
        if (m_Icon < 1 || m_Icon > 20) {
            return -1;
        }
        return Utils.getDrawableId((Utils.getDayTimeMode() ? "w_day_sou" : "w_night_sou") + m_Icon);
    }

    /**
     * Above 1000 m the distance is shown in kilometres with one decimal, so 1500 gives 1.5;
     * exactly 1000 stays in metres. In full-size mode the number gets a 24 dp span and a space
     * before the "into" text.
     */
    private SpannableStringBuilder formatDistance(int distance) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Context context = getContext();
        if (distance > 1000) {
            ssb.append(context.getString(R.string.after_distance_km, new DecimalFormat("###.0").format(distance / 1000.0F)));
        } else {
            ssb.append(context.getString(R.string.after_distance_m, Integer.valueOf(distance)));
        }
        if (!this.compact) {
            // The 24 is in dip because the second argument is true.
            ssb.setSpan(new AbsoluteSizeSpan(24, true), 0, ssb.length(), 33);
            ssb.append(" ");
        }
        ssb.append(context.getString(R.string.into));
        return ssb;
    }

    /**
     * Time in seconds is split into hours and minutes: 3725 s gives 1 hour and 2 minutes, and the
     * remaining 5 s are dropped. Above 1000 m the distance is shown in km through distanceFormat,
     * otherwise in metres, joined to the time by a dot separator.
     */
    private String formatPathRetain(int leftTime, int leftDistance) {
        boolean hasTimeLeft = false;
        Context context = getContext();
        StringBuilder builder = new StringBuilder();
        int hour = leftTime / 3600;
        int min = (leftTime % 3600) / 60;
        if (hour > 0) {
            builder.append(hour).append(context.getString(R.string.hour, new Object[]{Integer.valueOf(hour)}));
            hasTimeLeft = true;
        }
        if (min > 0) {
            builder.append(min).append(context.getString(R.string.minutes));
            hasTimeLeft = true;
        }
        // Reached only when hours and minutes are both 0, that is when leftTime is below 60: 45 s
        // shows 1 minute and 0 s shows 0.
        if (!hasTimeLeft) {
            builder.append((leftTime % 60) > 0 ? 1 : 0).append(context.getString(R.string.minutes));
        }
        builder.append(" ").append(context.getString(R.string.separator_dot)).append(" ");
        if (leftDistance > 1000) {
            builder.append(this.distanceFormat.format(leftDistance / 1000.0d)).append(context.getString(R.string.kilometre));
        } else {
            builder.append(leftDistance).append(context.getString(R.string.meter));
        }
        return builder.toString();
    }

    /**
     * Pulls the controller's first-step info and redraws the card without touching the listener.
     */
    public void refresh() {
        updateFromInfo(this.holder, DrivingModeController.getInstance().getFirstStepNaviInfo());
    }

    /**
     * Showing registers the holder's listener and refreshes the card once. hideWithAnimation
     * removes the listener again.
     */
    public void showWithAnimation(boolean animation, ResultCallback callback) {
        log("showWithAnimation, " + animation);
        DrivingModeController.getInstance().addNaviListener(this.holder.item);
        updateFromInfo(this.holder, DrivingModeController.getInstance().getFirstStepNaviInfo());
        if (animation) {
            this.state = CardState.ANIM_SHOW;
            // Slides from -cardHeight to 0 over 300 ms, and ShowAnimationListener receives the
            // callback.
            Animation anim = new MarginAnimation(this, -cardHeight, 0);
            anim.setDuration(300);
            anim.setAnimationListener(new ShowAnimationListener(this, callback));
            startAnimation(anim);
            return;
        }
        // Without animation the card becomes VISIBLE (0) at once.
        setVisibility(0);
    }

    /**
     * Slides from 0 to -cardHeight, or without animation sets the card and the end view GONE (8)
     * at once. The listener is removed right away in both cases, so no updates arrive during the
     * slide.
     */
    public void hideWithAnimation(boolean animation, ResultCallback callback) {
        log("hideWithAnimation, " + animation);
        if (animation) {
            this.state = CardState.ANIM_HIDE;
            Animation anim = new MarginAnimation(this, 0, -cardHeight);
            anim.setDuration(300);
            anim.setAnimationListener(new HideAnimationListener(this, callback));
            setAnimation(anim);
            anim.startNow();
        } else {
            setVisibility(8);
            this.holder.container.setVisibility(8);
        }
        DrivingModeController.getInstance().removeNaviListener(this.holder.item);
    }

    /**
     * Creates a fresh holder and copies the current text, icon and path text into it. A visible
     * card registers the new listener and fades the new root in over 500 ms, handing the rest to
     * ReplaceCardListener; otherwise the swap finishes here.
     */
    public void rebuildViews() {
        CardViewHolder newHolder = createViews(getContext());
        addView(newHolder.root);
        copyState(this.holder, newHolder);
        // 0 is View.VISIBLE.
        if (getVisibility() == 0) {
            DrivingModeController.getInstance().addNaviListener(newHolder.item);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setAnimationListener(new ReplaceCardListener(this, newHolder));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            newHolder.root.startAnimation(anim);
            return;
        }
        // During navigation a card hidden by visibility alone (the home page's settings side)
        // keeps its listener, so the new holder takes it over.
        if (DrivingModeController.getInstance().isNaviStarted()) {
            DrivingModeController.getInstance().addNaviListener(newHolder.item);
            DrivingModeController.getInstance().removeNaviListener(this.holder.item);
        }
        // The extra view moves before the old root is removed, while this.holder still points at
        // the old root.
        moveExtraView(newHolder);
        removeView(this.holder.root);
        this.holder = newHolder;
    }

    /**
     * Unlike rebuildViews, the swap happens at once with no fade, and the width for the new
     * orientation is applied first.
     */
    public void onConfigChanged(Configuration newConfig) {
        applyOrientation(newConfig.orientation);
        CardViewHolder newHolder = createViews(getContext());
        addView(newHolder.root);
        copyState(this.holder, newHolder);
        // As in rebuildViews, a hidden card keeps its listener during navigation.
        if (getVisibility() == 0 || DrivingModeController.getInstance().isNaviStarted()) {
            DrivingModeController.getInstance().addNaviListener(newHolder.item);
            DrivingModeController.getInstance().removeNaviListener(this.holder.item);
        }
        moveExtraView(newHolder);
        removeView(this.holder.root);
        this.holder = newHolder;
    }

    public void applyOrientation(int ori) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Portrait (1) takes 82.15% of the screen width with wrapped height, so 1080 px gives 887.
        // Landscape uses a 197 dp column at full height.
        if (ori == 1) {
            params.width = (int) (((double) Utils.getScreenWidth(this.context)) * 0.8215d);
            params.height = -2;
        } else {
            params.width = Utils.dpToPx(this.context, 197.0d);
            params.height = -1;
        }
        setLayoutParams(params);
    }

    /**
     * Runs only for a visible card that is not in landscape (2). The width is the full screen at
     * the root page and 82.15% of it elsewhere; if the width is already right, nothing happens.
     */
    public void animateWidth(boolean animation) {
        if (getVisibility() != 0) {
            return;
        }
        if (getResources().getConfiguration().orientation == 2) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        double depth = (double) Utils.getScreenWidth(this.context);
        if (!PageManager.getInstance().isAtRootPage()) {
            depth *= 0.8215d;
        }
        int finalDepth = (int) depth;
        int lastDepth = lp.width;
        if (lastDepth != finalDepth) {
            if (animation) {
                // Each animated value goes to CardWidthAnimatorListener together with the same
                // params object.
                ValueAnimator animator = ValueAnimator.ofInt(new int[]{lastDepth, finalDepth});
                animator.addUpdateListener(new CardWidthAnimatorListener(this, lp));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
                return;
            }
            lp.width = finalDepth;
            setLayoutParams(lp);
        }
    }

    /**
     * Added to the card itself, unlike setExtraView, which places views inside the holder's root.
     */
    public void addExtraView(View view) {
        addView(view);
    }

    public void removeExtraView(View view) {
        removeView(view);
    }

    /**
     * Replaces the current extra view and places the new one below the road name at full width;
     * passing the same view again does nothing.
     */
    public void setExtraView(View view) {
        if (this.extraView != view) {
            if (this.extraView != null) {
                this.holder.root.removeView(this.extraView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(3, this.holder.subtitle.getId());
            this.holder.root.addView(view, params);
            this.extraView = view;
        }
    }

    /**
     * Called as the holder is replaced: the extra view goes from the current root to the new one,
     * in the same place.
     */
    void moveExtraView(CardViewHolder newHolder) {
        if (this.extraView != null) {
            this.holder.root.removeView(this.extraView);
            newHolder.root.addView(this.extraView, this.extraView.getLayoutParams());
        }
    }

    /**
     * Only detaches the view from the current root and forgets it; setExtraView adds the next one
     * afresh.
     */
    public void clearExtraView() {
        if (this.extraView != null) {
            this.holder.root.removeView(this.extraView);
            this.extraView = null;
        }
    }

    static void log(String msg) {
        Logger.log("NaviCard", msg);
    }
}
