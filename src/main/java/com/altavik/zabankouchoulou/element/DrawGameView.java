package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The square in which a letter, number or shape is traced. Points are fractions of the view's
 * side; setRectArrayList turns them into pixels and a touch area around each one. The player
 * reaches the points in order: a stroke start (isFirst) by touching it, every other point by
 * dragging on from the point before it. Each reached point draws its segment and is reported
 * through onCorrectMove; the last one also ends the game through onCompleteGame. While teaching,
 * touches are ignored and TeachtoDraw draws the demonstration instead.
 */
public class DrawGameView extends View {

    /** Side of a point's touch area as a part of the view's side. */
    private static final float TOUCH_AREA_FACTOR = 0.16f;
    /** Width of the drawn line as a part of the view's side. */
    private static final float STROKE_WIDTH_FACTOR = 0.05f;
    private static final int DRAW_COLOR = Color.parseColor("#FFE53935");
    private static final int GUIDE_COLOR = Color.parseColor("#55FFFFFF");
    private static final int TOUCH_AREA_COLOR = Color.parseColor("#4400AAFF");

    /**
     * One point to trace. isFirst marks the start of a new stroke.
     */
    public static class DrawPoint {
        private PointF point;
        private boolean isFirst;

        public DrawPoint(PointF point, boolean isFirst) {
            this.point = point;
            this.isFirst = isFirst;
        }

        public PointF getPoint() {
            return point;
        }

        public boolean isStartDrawPoint() {
            return isFirst;
        }
    }

    public interface OnGameEventListener {
        /** A point was reached (also each point shown while teaching). */
        void onCorrectMove(int position);

        /** The player reached the last point. */
        void onCompleteGame();
    }

    private boolean showTouchAreas;
    private boolean showGuide;
    private ArrayList<DrawPoint> drawPoints = new ArrayList<>();
    private ArrayList<RectF> rectArrayList = new ArrayList<>();
    private int rectWidth;
    private int rectHeight;
    /** Index of the point the player must reach next. */
    private int currentPoint;
    private boolean isNotTeaching;
    /** True while the finger drags on from the last reached point. */
    private boolean isDragging;
    private Path drawnPath = new Path();
    private Paint linePaint;
    private Paint guidePaint;
    private Paint areaPaint;
    private OnGameEventListener onGameEventListener;

    public DrawGameView(Context context, AttributeSet attrs, boolean showTouchAreas) {
        this(context, attrs, showTouchAreas, false);
    }

    /**
     * @param showTouchAreas draw the touch area of every point
     * @param showGuide      draw the whole figure faintly under the player's line
     */
    public DrawGameView(Context context, AttributeSet attrs, boolean showTouchAreas, boolean showGuide) {
        super(context, attrs);
        this.showTouchAreas = showTouchAreas;
        this.showGuide = showGuide;
        linePaint = buildLinePaint(DRAW_COLOR);
        guidePaint = buildLinePaint(GUIDE_COLOR);
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(TOUCH_AREA_COLOR);
    }

    private Paint buildLinePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void setOnGameEventListener(OnGameEventListener onGameEventListener) {
        this.onGameEventListener = onGameEventListener;
    }

    /**
     * Starts a new trace of the given points: nothing drawn, the first point next.
     */
    public void setDrawPointList(ArrayList<DrawPoint> drawPoints) {
        this.drawPoints = drawPoints;
        currentPoint = 0;
        isDragging = false;
        drawnPath.reset();
        if (rectWidth > 0 && rectHeight > 0) {
            buildRects();
        }
        invalidate();
    }

    /**
     * Scales the points to a view of width x height and builds their touch areas.
     */
    public void setRectArrayList(int width, int height) {
        rectWidth = width;
        rectHeight = height;
        buildRects();
        float strokeWidth = Math.min(width, height) * STROKE_WIDTH_FACTOR;
        linePaint.setStrokeWidth(strokeWidth);
        guidePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private void buildRects() {
        rectArrayList = new ArrayList<>();
        float half = Math.min(rectWidth, rectHeight) * TOUCH_AREA_FACTOR / 2;
        for (DrawPoint drawPoint : drawPoints) {
            float x = drawPoint.getPoint().x * rectWidth;
            float y = drawPoint.getPoint().y * rectHeight;
            rectArrayList.add(new RectF(x - half, y - half, x + half, y + half));
        }
    }

    public void setIsNotTeaching(boolean isNotTeaching) {
        this.isNotTeaching = isNotTeaching;
    }

    public boolean getIsNotTeaching() {
        return isNotTeaching;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Teaching step: draws the line on to the given point and reports it, without ending the game.
     */
    public void TeachtoDraw(DrawPoint drawPoint, int position) {
        addToPath(drawPoint);
        currentPoint = position;
        invalidate();
        if (onGameEventListener != null) {
            onGameEventListener.onCorrectMove(position);
        }
    }

    private void addToPath(DrawPoint drawPoint) {
        float x = drawPoint.getPoint().x * rectWidth;
        float y = drawPoint.getPoint().y * rectHeight;
        if (drawPoint.isStartDrawPoint() || drawnPath.isEmpty()) {
            drawnPath.moveTo(x, y);
            // A single dot shows where a stroke starts.
            drawnPath.lineTo(x, y);
        } else {
            drawnPath.lineTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isNotTeaching || drawPoints == null || currentPoint >= drawPoints.size()
                || currentPoint >= rectArrayList.size()) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag may go on from the last reached point.
                isDragging = currentPoint > 0 && rectArrayList.get(currentPoint - 1).contains(x, y);
                checkPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                checkPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return true;
    }

    /**
     * The next point counts when the finger is on it and it starts a stroke, or the finger drags
     * on from the point before it.
     */
    private void checkPoint(float x, float y) {
        if ((isDragging || drawPoints.get(currentPoint).isStartDrawPoint())
                && rectArrayList.get(currentPoint).contains(x, y)) {
            reachPoint();
        }
    }

    private void reachPoint() {
        int position = currentPoint;
        addToPath(drawPoints.get(position));
        currentPoint++;
        isDragging = true;
        invalidate();
        if (onGameEventListener != null) {
            onGameEventListener.onCorrectMove(position);
            if (currentPoint == drawPoints.size()) {
                onGameEventListener.onCompleteGame();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuide && drawPoints != null) {
            Path guide = new Path();
            for (int i = 0; i < drawPoints.size(); i++) {
                float x = drawPoints.get(i).getPoint().x * rectWidth;
                float y = drawPoints.get(i).getPoint().y * rectHeight;
                if (i == 0 || drawPoints.get(i).isStartDrawPoint()) {
                    guide.moveTo(x, y);
                } else {
                    guide.lineTo(x, y);
                }
            }
            canvas.drawPath(guide, guidePaint);
        }
        if (showTouchAreas) {
            for (RectF rect : rectArrayList) {
                canvas.drawRect(rect, areaPaint);
            }
        }
        canvas.drawPath(drawnPath, linePaint);
    }
}
