/*
 * Draws a vertical bar for a navigation route. Traffic segments for the whole path fill the bar in
 * proportion to their lengths, with the route's end at the top. The part already driven is shown
 * in a single passed color below a split point derived from the remaining distance, with a
 * progress marker drawn at that point. Each layer is rendered once into a cached full-canvas
 * bitmap, and later draws only copy rectangles from those bitmaps. TrafficNaviListener writes the
 * remaining distance on navigation updates and drops the traffic bitmap when traffic changes, so
 * the next draw rebuilds it.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.util.Logger;

import java.util.List;

public class TrafficColumnView extends View {

    /**
     * Static, so all instances share it, and each init overwrites it from resources. It colors the
     * passed part and any status outside statusColors.
     */
    private static int passedColor;
    /**
     * Border stroke in pixels; half of it is the inset that keeps the stroke inside the column.
     */
    private final int borderWidth = 2;
    /**
     * Distance still to drive, in the same unit as pathLength. Package-private so that
     * TrafficNaviListener can write it directly.
     */
    int remainedLength;
    private AMapNaviPath path;
    /**
     * Raw list of AMapTrafficStatus entries covering the whole path, cast on use.
     */
    private List trafficStatuses;
    private int columnWidth;
    private int cornerRadius;
    private Paint paint;
    private Bitmap progressBitmap;
    private Bitmap passedBitmap;
    /**
     * A null value means the traffic layer is rebuilt at the next onDraw.
     */
    private Bitmap trafficBitmap;
    private int pathLength;
    /**
     * Indexed by status code 0 to 4; any other code maps to passedColor.
     */
    private int[] statusColors;

    public TrafficColumnView(Context context) {
        super(context);
        init();
    }

    public TrafficColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrafficColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        Resources res = getContext().getResources();
        // For example, a 30 px column gives a 6 px corner radius. Integer division gives a radius
        // of 0 for columns narrower than 5 px.
        columnWidth = res.getDimensionPixelSize(R.dimen.navi_traffic_column_width);
        cornerRadius = columnWidth / 5;

        statusColors = new int[]{
                res.getColor(R.color.traffic_unknown),
                res.getColor(R.color.traffic_flowing),
                res.getColor(R.color.traffic_slow),
                res.getColor(R.color.traffic_jam),
                res.getColor(R.color.traffic_heavy)
        };
        passedColor = res.getColor(R.color.traffic_passed);

        progressBitmap = BitmapFactory.decodeResource(res, R.drawable.nav_detail_traffic_progress);

        // One listener per view. The attach listener registers it with navigation on attach and
        // removes it on detach.
        TrafficNaviListener listener = new TrafficNaviListener(this);
        addOnAttachStateChangeListener(new TrafficAttachListener(this, listener));
    }

    /**
     * Also called on each traffic update. Nulling the field after recycle makes onDraw rebuild the
     * layer rather than draw a recycled bitmap.
     */
    public void recycleTrafficBitmap() {
        if (trafficBitmap != null) {
            trafficBitmap.recycle();
            trafficBitmap = null;
        }
    }

    /**
     * Setting null hides the view; a non-null path fetches its traffic and shows the view.
     */
    public void setPath(AMapNaviPath path) {
        this.path = path;
        updateTraffic();
    }

    /**
     * Drops the cached traffic layer, then requests statuses from 0 to the path's full length, so
     * the column always spans the entire route.
     */
    public void updateTraffic() {
        recycleTrafficBitmap();
        if (path != null) {
            AMapNavi aMapNavi = NaviHelper.getAMapNaviInstance();
            pathLength = path.getAllLength();
            trafficStatuses = aMapNavi.getTrafficStatuses(0, pathLength);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * Draws in three layers. From the top padding down to the split point, it copies from the
     * traffic image; from there down to the bottom padding, it copies from the passed image; the
     * marker goes on last so it sits above both. With a null path, the view hides itself instead
     * of drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (path == null) {
            log("mPath is null");
            setVisibility(GONE);
        } else {
            super.onDraw(canvas);

            // Centers the column horizontally: a canvas 60 wide with a 30 px column gives x from
            // 15 to 45.
            float startX = (canvas.getWidth() - columnWidth) / 2f;
            float endX = (canvas.getWidth() + columnWidth) / 2f;
            float startY = getPaddingTop();
            float endY = canvas.getHeight() - getPaddingBottom();
            float totalHeight = endY - startY;

            if (trafficBitmap == null) {
                trafficBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(trafficBitmap);
                // Columns first, then the border, because the border's CLEAR pass rounds the
                // corners by erasing pixels that are already drawn.
                drawTrafficColumns(tempCanvas, totalHeight, startY);
                drawBorder(tempCanvas, paint, startX, endX, startY, startY); //画上边框
            }

            // Built once, on the first draw, and kept for the life of the view, unlike the traffic
            // layer.
            if (passedBitmap == null) {
                passedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(passedBitmap);
                drawPassedTrack(tempCanvas);
                drawBorder(tempCanvas, paint, startX, endX, startY, startY); // 画上边框
            }

            // 剩余路程在柱状图上对应的位置
            float passedShowHeight = remainedLength * totalHeight / pathLength
                    + startY + progressBitmap.getHeight() / 2;

            // The split point is the remaining share of the height, measured from the top, plus
            // half the marker height. For example, path 10000, remaining 4000, height 500, top
            // padding 10 and marker height 24 give 200+10+12 = 222, so traffic shows above 222 and
            // the passed color below it.
            Rect trafficBitmapRect = new Rect((int) startX, (int) startY, (int) endX,
                    (int) passedShowHeight);
            canvas.drawBitmap(trafficBitmap, trafficBitmapRect, trafficBitmapRect, null);

            Rect passedBitmapRect = new Rect((int) startX, (int) passedShowHeight, (int) endX,
                    (int) endY);
            canvas.drawBitmap(passedBitmap, passedBitmapRect, passedBitmapRect, null);

            drawProgress(canvas, startY, totalHeight);
        }
    }

    /**
     * Places the marker's top edge at the remaining-distance position moved up by 12 px, centered
     * horizontally. It uses the same mapping as the split point, without the half-height offset.
     */
    private void drawProgress(Canvas canvas, float startY, float totalHeight) {
        int lineHeight = (int) (startY + remainedLength * totalHeight / pathLength) - 12;
        int w = (canvas.getWidth() - progressBitmap.getWidth()) / 2;
        canvas.drawBitmap(progressBitmap, w, lineHeight, null);
    }

    /**
     * A single segment with status -1 covers the whole path, and getStatusColor maps that status
     * to passedColor. The xfermode and stroke width are reset because drawBorder leaves CLEAR mode
     * and its own width on the shared paint; without the reset, the line would erase pixels
     * instead of painting them.
     */
    private void drawPassedTrack(Canvas c) {
        paint.setXfermode(null);
        paint.setStrokeWidth(columnWidth);
        float totalHeight = c.getHeight() - getPaddingBottom() - getPaddingTop();
        float x = c.getWidth() / 2;
        float y = getPaddingTop();
        drawSegment(-1, pathLength, pathLength, totalHeight, x, y, c,
                paint);
    }

    /**
     * Walks the statuses from last to first, starting at the top and advancing y by each returned
     * height, so the route's final stretch sits at the top. For example, path 1000, height 500 and
     * statuses of 600 flowing then 400 jam give 200 px of jam on top and 300 px of flowing below
     * it.
     */
    private void drawTrafficColumns(Canvas c, float totalHeight, float startY) {
        paint.setXfermode(null);
        paint.setStrokeWidth(columnWidth);
        float x = c.getWidth() / 2;
        float y = startY;
        for (int i = trafficStatuses.size() - 1; i >= 0; i--) {
            AMapTrafficStatus status = (AMapTrafficStatus) trafficStatuses.get(i);
            y += drawSegment(status.getStatus(), status.getLength(), pathLength, totalHeight, x, y,
                    c, paint);
        }
    }

    /**
     * Returns the drawn height so that the caller can stack the next segment below this one.
     */
    private float drawSegment(int status, int length, int pathLength, float totalHeight, float x,
                              float y, Canvas c, Paint p) {
        p.setColor(getStatusColor(status));

        float h = length * totalHeight / pathLength; // 按比例绘制占用的高度
        c.drawLine(x, y, x, y + h, p);
        return h;
    }

    /**
     * Codes 0 to 4 pick from statusColors. A negative code, including the -1 from drawPassedTrack,
     * or a code of 5 or more gives passedColor.
     */
    private int getStatusColor(int status) {
        int color;
        if (status < 0 || status >= statusColors.length) {
            color = passedColor;
        } else {
            color = statusColors[status];
        }
        return color;
    }

    /**
     * Takes its bounds from the canvas size and padding. It first strokes a faint
     * translucent-black rounded outline, then switches the shared paint to CLEAR to erase the
     * column's square corners outside that outline.
     */
    private void drawBorder(Canvas canvas, Paint p, float startX, float endX, float startY,
                            float endY) {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(borderWidth);
        p.setColor(0x18000000);

        float top = getPaddingTop();
        float bottom = canvas.getHeight() - getPaddingBottom();
        // len is the corner diameter, and o insets the 2 px stroke so it lies wholly inside the
        // column. With a 30 px column, r is 6, len is 12 and o is 1, so the top-left oval spans
        // left+1 to left+11.
        float len = cornerRadius * 2;
        RectF oval;
        float o = borderWidth / 2.0f;
        final float left = (canvas.getWidth() - columnWidth) / 2.0f;
        final float right = (canvas.getWidth() + columnWidth) / 2.0f;

        // 边框左上圆弧
        oval = new RectF(left + o, top + o, left + o + len - 2 * o,
                top + o + len - 2 * o);
        canvas.drawArc(oval, 180, 90, false, p);

        // 边框右上圆弧
        oval = new RectF(right - o - len + 2 * o, top + o, right - o,
                top + o + len - 2 * o);
        canvas.drawArc(oval, 270, 90, false, p);

        // 边框右下圆弧
        oval = new RectF(right - o - len + 2 * o, bottom - o - len + 2 * o, right - o,
                bottom - o);
        canvas.drawArc(oval, 0, 90, false, p);

        // 边框左下圆弧
        oval = new RectF(left + o, bottom - o - len + 2 * o, left + o + len - 2 * o,
                bottom - o);
        canvas.drawArc(oval, 90, 90, false, p);

        // 边框上边线
        canvas.drawLine(left + cornerRadius, top + o, right - cornerRadius, top + o, p);

        // 边框右边线
        canvas.drawLine(right - o, top + cornerRadius, right - o, bottom - cornerRadius, p);

        // 边框下边线
        canvas.drawLine(left + cornerRadius, bottom - o, right - cornerRadius, bottom - o, p);

        // 边框左边线
        canvas.drawLine(left + o, top + cornerRadius, left + o, bottom - cornerRadius, p);

        // Each clearing oval is a 3r square centered on the corner arc's center (left+r, top+r),
        // so its radius is 1.5r. The stroke width r erases the ring from r to 2r around that
        // center. That ring covers the square corner, at about 1.41r, and keeps the column inside
        // radius r. The paint is left with CLEAR mode set.
        float offset = cornerRadius / 2.0f;
        p.setStrokeWidth(cornerRadius);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 左上圆弧
        oval = new RectF(left - offset, top - offset, left - offset + cornerRadius * 3,
                top - offset + cornerRadius * 3);
        canvas.drawArc(oval, 180, 90, false, p);

        // 右上圆弧
        oval = new RectF(right + offset - cornerRadius * 3, top - offset, right + offset,
                top - offset + cornerRadius * 3);
        canvas.drawArc(oval, 270, 90, false, p);

        // 右下圆弧
        oval = new RectF(right + offset - cornerRadius * 3, bottom + offset - cornerRadius * 3,
                right + offset, bottom + offset);
        canvas.drawArc(oval, 0, 90, false, p);

        // 左下圆弧
        oval = new RectF(left - offset, bottom + offset - cornerRadius * 3,
                left - offset + cornerRadius * 3, bottom + offset);
        canvas.drawArc(oval, 90, 90, false, p);

    }

    /**
     * Acts only while the value is still zero. After a navigation update has set it, this call no
     * longer changes it, because the listener writes the field directly.
     */
    public void setRemainedLength(int remainedLength) {
        log("setRemainedLength");
        if (this.remainedLength == 0) {
            this.remainedLength = remainedLength;
        }
    }

    static void log(String s) {
        Logger.log("TrafficColumnView", s);
    }
}
