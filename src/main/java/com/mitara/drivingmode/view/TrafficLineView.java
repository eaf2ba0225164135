/*
 * Draws a horizontal bar of route traffic from a list of RouteStatus entries. Each entry gets a
 * width in proportion to its share of the total length, running left to right in list order, with
 * rounded ends cut from the finished bar. The bar is rendered once into a cached bitmap that is
 * reused until setTrafficData supplies new data. Showing and hiding are queued on the view's
 * message queue, not applied at once.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.navi.RouteStatus;
import com.mitara.drivingmode.util.Logger;

import java.util.List;

public class TrafficLineView extends View {

    private final int borderWidth = 2;
    /**
     * Denominator that maps each entry's length to a width.
     */
    private int totalLength;
    private List trafficList;
    /**
     * Half of the configured line width; the bar's thickness is twice this value.
     */
    private int strokeRadius;
    /**
     * A null value means the next onDraw renders the bar again from trafficList.
     */
    private Bitmap cachedBitmap;
    private int[] statusColors;

    public TrafficLineView(Context context) {
        super(context);
        init();
    }

    public TrafficLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrafficLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Tells a caller whether the current data has already been rendered.
     */
    public boolean hasBitmap() {
        return cachedBitmap != null;
    }

    private void init() {
        Resources res = getContext().getResources();
        strokeRadius = res.getDimensionPixelSize(R.dimen.navi_traffic_line_width) / 2;

        statusColors = new int[]{
                res.getColor(R.color.traffic_unknown),
                res.getColor(R.color.traffic_flowing),
                res.getColor(R.color.traffic_slow),
                res.getColor(R.color.traffic_jam),
                res.getColor(R.color.traffic_heavy)
        };
    }

    private void recycleBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Always drops the cached bitmap. A non-null list replaces both the data and the length. A
     * null list keeps the previous data and queues a hide.
     */
    public void setTrafficData(int length, List list) {
        recycleBitmap();
        if (list != null) {
            this.totalLength = length;
            this.trafficList = list;
            post(new ShowLineRunnable(this));
        } else {
            post(new HideLineRunnable(this));
        }
        invalidate();
    }

    /**
     * With a cached image, it is copied as is. With no list, the view hides. Otherwise the bar is
     * rendered into a new full-canvas bitmap, drawn, and kept. For example, total 1000, width 300
     * and lengths 200, 500 and 300 give widths 60, 150 and 90, starting at x 0, 60 and 210.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        } else if (trafficList == null) {
            log("mTrafficList is null");
            setVisibility(View.GONE);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            // A fresh paint for each render, so the CLEAR mode that drawBorder sets does not carry
            // over to the next render.
            Paint paint = new Paint();
            paint.setXfermode(null);
            paint.setStrokeWidth(strokeRadius * 2);
            float totalWidth = tempCanvas.getWidth();
            float startX = 0;
            // Vertical center, using integer division: a height of 25 gives 12.
            float startY = tempCanvas.getHeight() / 2;
            for (int i = 0; i < trafficList.size(); i++) {
                startX += drawSegment((RouteStatus) trafficList.get(i), totalLength, totalWidth,
                        startX, startY, tempCanvas, paint);
            }
            // Drawn after the segments, because the border's CLEAR pass cuts the round caps out of
            // the pixels the segments left.
            drawBorder(tempCanvas, 0, startY, totalWidth, paint);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            cachedBitmap = bitmap;
        }
    }

    private float drawSegment(RouteStatus status, int totalLength, float totalWidth, float startX,
                              float startY, Canvas c, Paint p) {
        p.setColor(getStatusColor(status.getStatus()));

        float w = status.getLength() * totalWidth / totalLength; //按比例绘制占用的宽度
        c.drawLine(startX, startY, startX + w, startY, p);
        return w;
    }

    /**
     * An out-of-range code is logged and drawn in the unknown color (index 0), whereas the column
     * view uses its passed color for such codes.
     */
    private int getStatusColor(int status) {
        if (status < 0 || status >= statusColors.length) {
            log("getTrafficColor: invalid state: " + status);
            status = 0;
        }
        return statusColors[status];
    }

    /**
     * Strokes a faint outline made of two end semicircles inset by 1 px and two straight edges.
     * Then a CLEAR pass runs along arcs whose oval is 4r wide and centered on each cap's center,
     * so radius 2r. The 2r stroke erases the ring from r to 3r around that center, which leaves a
     * round cap of radius r at each end.
     */
    private void drawBorder(Canvas c, float startX, float startY, float width, Paint p) {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(borderWidth);
        p.setColor(0x18000000);

        // 画左右两个弧形
        RectF oval = new RectF(startX + 1, startY - strokeRadius + 1,
                startX + strokeRadius * 2 - 1,
                startY + strokeRadius - 1);
        c.drawArc(oval, 90, 180, false, p);
        oval = new RectF(startX + width - strokeRadius * 2 + 1, startY - strokeRadius + 1,
                startX + width - 1, startY + strokeRadius - 1);
        c.drawArc(oval, -90, 180, false, p);

        // 画上下两条线
        c.drawLine(startX + strokeRadius, startY - strokeRadius + 1, startX + width - strokeRadius,
                startY - strokeRadius + 1, p);
        c.drawLine(startX + strokeRadius, startY + strokeRadius - 1, startX + width - strokeRadius,
                startY + strokeRadius - 1, p);

        p.setStrokeWidth(strokeRadius * 2);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 画左右透明弧形
        oval = new RectF(startX - strokeRadius, startY - strokeRadius * 2, startX + strokeRadius
                * 3, startY + strokeRadius * 2);
        c.drawArc(oval, 90, 180, false, p);
        oval = new RectF(startX + width - strokeRadius * 3, startY - strokeRadius * 2, startX
                + width + strokeRadius, startY + strokeRadius * 2);
        c.drawArc(oval, -90, 180, false, p);
    }

    private static void log(String s) {
        Logger.log("TrafficLineView", s);
    }
}
