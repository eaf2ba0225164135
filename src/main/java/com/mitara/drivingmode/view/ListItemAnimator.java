/*
 * Animates a ListView while header rows collapse, drawing the rows itself onto a canvas from its
 * own window of first and last positions plus a top offset. start() first runs a pass at full
 * time, which builds and caches the rows that the collapsed layout reaches. It then rereads the
 * window from the list and stamps the start time. Each update() turns elapsed time into an
 * interpolated fraction and refills the window. draw() paints the rows from the top down, scaling
 * each header's height by one minus that fraction.
 */
package com.mitara.drivingmode.view;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.HashSet;

public class ListItemAnimator {
	/**
	 * Lookups autobox int positions, so this set must hold Integer values.
	 */
	private final HashSet headerPositions;
	private final ListView listView;
	private Interpolator interpolator;
	private boolean headerMode = false;
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int firstItemOffset;
	private long startTime;
	private long duration;
	/**
	 * Package-visible so that AnimationEndRunnable can report the end to it.
	 */
	Animation.AnimationListener animationListener;
	private float interpolatedTime;
	/**
	 * Views built from the adapter for positions that were not list children, keyed by position;
	 * nothing here evicts them.
	 */
	private SparseArray viewCache;
	private HashSet deletedHeaders;

	public ListItemAnimator(ListView listView, HashSet headerPositions, Animation.AnimationListener animationListener) {
		this.listView = listView;
		this.headerPositions = headerPositions;
		this.viewCache = new SparseArray(headerPositions.size() + 1);
		this.animationListener = animationListener;
		// Length of the animation in milliseconds; update() divides elapsed time by it.
		this.duration = 200L;
	}

	public void start() {
		recordVisibleRange();
		// This full-time pass walks and caches every row the fully collapsed layout needs, so
		// later frames fetch those rows from the cache.
		completeAnimation();
		// The window is read again because the pass above moved it, so frames start from the
		// list's real layout.
		recordVisibleRange();
		startTime = AnimationUtils.currentAnimationTimeMillis();
		notifyAnimationStart();
	}

	private void completeAnimation() {
		setTime(1.0F);
		fillVisibleItems();
	}

	private void recordVisibleRange() {
		this.firstVisibleItem = this.listView.getFirstVisiblePosition();
		// At least one child must be laid out; with none, getChildAt(0) returns null and this line
		// throws.
		this.firstItemOffset = this.listView.getChildAt(0).getTop();
		this.lastVisibleItem = this.listView.getLastVisiblePosition();
	}

	private void notifyAnimationStart() {
		if (this.animationListener != null)
			this.animationListener.onAnimationStart(null);
	}

	public void setInterpolator(Interpolator value) {
		this.interpolator = value;
	}

	private int getFirstVisibleItem() {
		return this.firstVisibleItem;
	}

	private void setFirstVisibleItem(int value) {
		this.firstVisibleItem = value;
	}

	private int getLastVisibleItem() {
		return this.lastVisibleItem;
	}

	private boolean isAtLastItem() {
		return this.lastVisibleItem == this.listView.getCount() - 1;
	}

	private void advanceLastVisibleItem() {
		if (!this.isAtLastItem()) {
			++this.lastVisibleItem;
		}

	}

	/**
	 * Runs once the last row is reached but a gap remains. A nonzero offset becomes listHeight
	 * minus rowsHeight when the rows are taller than the list, which bottom-aligns them, and
	 * becomes zero otherwise. With a zero offset, an earlier row is pulled in instead. Example:
	 * list 800, rows 900, offset -150 gives an offset of -100, so the last row ends at exactly
	 * 800.
	 */
	private void adjustFirstVisibleItem() {
		if (this.getFirstItemOffset() != 0) {
			if (this.getListHeight() < this.getVisibleItemsHeight()) {
				this.setFirstVisibleItemOffset(this.getListHeight() - this.getVisibleItemsHeight());
			} else {
				this.setFirstVisibleItemOffset(0);
			}
		} else if (this.getFirstVisibleItem() > 0) {
			this.setFirstVisibleItem(this.getFirstVisibleItem() - 1);
			// The negative height puts the new first row just above the top edge, so the rows
			// already shown keep their places.
			this.setFirstVisibleItemOffset(-this.getItemHeight(this.getFirstVisibleItem()));
		}

	}

	private boolean isAtListTop() {
		return this.getFirstVisibleItem() == 0 && this.getFirstItemOffset() == 0;
	}

	private int getFirstItemOffset() {
		return this.firstItemOffset;
	}

	/**
	 * Times outside the 0 to 1 range clamp to 0 or 1 and skip the interpolator; only times in
	 * [0,1] are interpolated.
	 */
	public void setTime(float time) {
		if (time > 1.0F) {
			this.interpolatedTime = 1.0F;
		} else if (time < 0.0F) {
			this.interpolatedTime = 0.0F;
		} else if (this.interpolator != null) {
			this.interpolatedTime = this.interpolator.getInterpolation(time);
		} else {
			this.interpolatedTime = time;
		}

	}

	private float getInterpolatedTime() {
		return this.interpolatedTime;
	}

	private void setFirstVisibleItemOffset(int value) {
		this.firstItemOffset = value;
	}

	/**
	 * Uses the list's own child for visible positions, then a cached view, and builds one from the
	 * adapter only as a last resort.
	 */
	private View getChildView(int position) {
		View result = null;
		ListView listView = this.listView;
		if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {
			result = listView.getChildAt(position - listView.getFirstVisiblePosition());
		} else if (this.viewCache.indexOfKey(position) >= 0) {
			result = (View) this.viewCache.get(position);
		} else {
			prepareAdapter(listView.getAdapter());
			ListAdapter adapter = listView.getAdapter();
			result = adapter.getView(position, null, this.listView);
			// Width is fixed to the list's inner width and height is left unspecified, so the row
			// takes its natural height.
			result.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Laying out at the measured size gives the detached view a real getHeight(), which
			// getItemHeight reads for non-header rows.
			result.layout(0, 0, result.getMeasuredWidth(), result.getMeasuredHeight());
			this.viewCache.put(position, result);
		}

		return result;
	}

	private void prepareAdapter(Adapter adapter) {
		if (adapter != null) {
			if (adapter instanceof WrapperListAdapter) {
				this.prepareAdapter(((WrapperListAdapter) adapter).getWrappedAdapter());
			}
		}
	}

	/**
	 * Header rows shrink from their full measured height at time 0 to zero at time 1. For example,
	 * 120 px at an interpolated time of 0.25 gives round(120 × 0.75) = 90. Other rows use their
	 * current height.
	 */
	private int getItemHeight(int position) {
		int height;
		if (this.headerPositions.contains(position)) {
			this.getChildView(position);
			height = Math.round((float) this.getChildView(position).getMeasuredHeight() * (1.0F - this.getInterpolatedTime()));
		} else {
			height = this.getChildView(position).getHeight();
		}

		return height;
	}

	/**
	 * Adds the heights from the first window row up to but excluding position, plus the top
	 * offset. For example, first row 3, offset -20, and rows 3 and 4 of 100 and 60 give 140 for
	 * position 5.
	 */
	private int getOffsetToItem(int position) {
		int offset = 0;
		int itemIndex = this.getFirstVisibleItem();

		for (int itemCount = position; itemIndex < itemCount; ++itemIndex) {
			offset += this.getItemHeight(itemIndex);
		}

		return this.getFirstItemOffset() + offset;
	}

	private int getItemBottom(int position) {
		return this.getItemHeight(position) + this.getOffsetToItem(position);
	}

	private int getListHeight() {
		return this.listView.getHeight() - this.listView.getPaddingTop() - this.listView.getPaddingBottom();
	}

	/**
	 * Returns true once elapsed time exceeds duration, and only then posts the end notification.
	 * With 200 ms, 150 ms gives a time of 0.75 and returns false. At 210 ms the time clamps to 1
	 * and it returns true.
	 */
	public boolean update() {
		long interval = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
		boolean result = true;
		this.setTime((float) interval / (float) this.duration);
		this.fillVisibleItems();
		if (interval <= this.duration) {
			result = false;
		}

		if (result) {
			this.scheduleNext();
		}

		return result;
	}

	/**
	 * Grows the window until rows plus offset cover the list height. It extends the last row while
	 * more rows exist, otherwise pulls earlier rows in, and stops at the list top when nothing is
	 * left to add.
	 */
	private void fillVisibleItems() {
		while (true) {
			if (this.getVisibleItemsHeight() + this.getFirstItemOffset() >= this.getListHeight()) {
				return;
			}

			if (!this.isAtLastItem()) {
				this.advanceLastVisibleItem();
			} else {
				if (this.isAtListTop()) {
					return;
				}

				this.adjustFirstVisibleItem();
			}
		}
	}

	/**
	 * Posted for the list's next animation frame, so onAnimationEnd runs on the UI thread.
	 */
	private void scheduleNext() {
		AnimationEndRunnable task = new AnimationEndRunnable(this);
		this.listView.postOnAnimation(task);
	}

	/**
	 * The first row's offset equals the window offset, so this is the summed height of the first
	 * through last rows, whatever the offset is.
	 */
	private int getVisibleItemsHeight() {
		return this.getItemBottom(this.getLastVisibleItem()) - this.getOffsetToItem(this.getFirstVisibleItem());
	}

	/**
	 * Each row is drawn at the running translation, and the canvas then moves down by that row's
	 * current height, so rows below a collapsing header slide up with it.
	 */
	public void draw(Canvas canvas) {
		int lastPosition = this.getLastVisibleItem();
		canvas.save();
		canvas.translate(0.0F, (float) this.getFirstItemOffset());

		for (int itemIndex = this.getFirstVisibleItem(); itemIndex <= lastPosition; ++itemIndex) {
			View view = this.getChildView(itemIndex);
			if (this.headerPositions.contains(itemIndex)) {
				this.drawHeader(view, canvas);
			} else {
				view.draw(canvas);
			}

			canvas.translate(0.0F, (float) this.getItemHeight(itemIndex));
		}

		canvas.restore();
	}

	private void drawHeader(View view, Canvas canvas) {
	}

	public void setHeaderMode(boolean value) {
		this.headerMode = value;
	}

	public void setDeletedHeaderSection(HashSet value) {
		this.deletedHeaders = value;
	}
}
