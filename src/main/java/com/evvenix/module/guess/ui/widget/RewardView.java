/*
 * Draws a smooth curve through added points on a SurfaceView and answers geometric queries about
 * it. Points are kept in their own coordinates. Each add recomputes the first, last, highest and
 * lowest points, and onMeasure uses them to scale the points uniformly to the view width and
 * centre them vertically in screenPoints. onDraw, getCurveY, getTangentAngle and getSamplePoints
 * read only screenPoints, so they give results only after a measure pass. Screen points are read
 * as quadratic Bezier triplets that share end points: indices 0-1-2, then 2-3-4, and so on.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvenix.module.guess.GuessR;

import java.util.ArrayList;
import java.util.List;

public class RewardView extends SurfaceView
{

    /**
     * Points in their own coordinates, in the order they were added; x is expected to grow from
     * first to last.
     */
    private ArrayList<PointF> points;
    /**
     * Rebuilt from points on every measure, in view pixels.
     */
    private ArrayList<PointF> screenPoints;
    private final boolean initialized = false;

    private Path path;
    private Paint paint;
    private PointF firstPoint = new PointF();
    private PointF lastPoint = new PointF();
    private PointF bottomPoint = new PointF();
    private PointF topPoint = new PointF();
    /**
     * Extra horizontal inset in pixels, added to the view's left and right padding in toScreen;
     * the default is 10.
     */
    private float padding;
    /**
     * Stroke width in pixels; the default is 10.
     */
    private float lineWidth;
    private int lineColor;

    public RewardView(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public RewardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RewardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        points = new ArrayList<PointF>();
        screenPoints = new ArrayList<PointF>();
        path = new Path();
        paint = new Paint();

        final TypedArray a = context.obtainStyledAttributes(attrs,
                GuessR.StyleableRes.RewardView, defStyle, 0);
        lineWidth = a.getDimension(GuessR.StyleableRes.RewardView_line_width, 10);
        padding = a.getDimension(GuessR.StyleableRes.RewardView_padding, 10);
        lineColor = a.getColor(GuessR.StyleableRes.RewardView_line_color, Color.argb(100, 255, 0, 255));
        a.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(lineColor);

        // Layering the surface above the window keeps the curve visible over other content at run
        // time.
        if (!isInEditMode())
        {
            setZOrderOnTop(true);
        }
        // The layout editor preview loads a fixed five-point curve so that the view has something
        // to draw.
        if (isInEditMode())
        {
            setupPreviewPoints();
        }
        // SurfaceView skips onDraw by default; this line turns it on.
        setWillNotDraw(false);
    }

    /**
     * Recomputed after every add, because toScreen and onMeasure scale and centre using these four
     * points; a new measure and draw then map the points to the screen again.
     */
    private void updateExtremes()
    {
        topPoint = getTopPoint();
        bottomPoint = getBottomPoint();
        firstPoint = getFirstPoint();
        lastPoint = getLastPoint();
        requestLayout();
        invalidate();
    }

    private void setupPreviewPoints()
    {
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(new PointF(25.5f, 305.89f));
        points.add(new PointF(95.89f, 237.51f));
        points.add(new PointF(186.76f, 305.89f));
        points.add(new PointF(277.64f, 374.26f));
        points.add(new PointF(347.5f, 305.89f));
        addPoints(points);
    }

    /**
     * Appends the point, then recomputes the extremes, which also requests a new layout and a
     * redraw.
     */
    public void addPoint(PointF point)
    {
        points.add(point);
        updateExtremes();
    }

    public void addPoints(List<PointF> points)
    {
        this.points.addAll(points);
        updateExtremes();
    }

    /**
     * Empties only the data list. The extremes keep their old values, and screenPoints becomes
     * empty on the next measure.
     */
    public void clearPoints()
    {
        points.clear();
    }


    public PointF getFirstPoint()
    {
        if (points != null && !points.isEmpty())
        {
            return points.get(0);
        }
        return null;
    }

    public PointF getLastPoint()
    {
        if (points != null && !points.isEmpty())
        {
            return points.get(points.size() - 1);
        }
        return null;
    }

    /**
     * The smallest y counts as the top because toScreen maps it to the top of the curve. An empty
     * list returns the sentinel (MAX_VALUE, MAX_VALUE).
     */
    public PointF getTopPoint()
    {
        PointF minp = new PointF(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (PointF p : points)
        {
            minp = p.y < minp.y ? p : minp;
        }
        return minp;
    }

    /**
     * On an empty list this returns the sentinel (MIN_VALUE, MIN_VALUE).
     */
    public PointF getBottomPoint()
    {
        PointF maxp = new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (PointF p : points)
        {
            maxp = p.y > maxp.y ? p : maxp;
        }
        return maxp;
    }

    public float getPadding()
    {
        return padding;
    }

    /**
     * Scales uniformly so that first.x..last.x spans the width less the padding, then centres the
     * curve's height. Example with the preview points, width 654, height 400 and padding 10: scale
     * is 644 / 322 = 2, and the vertical offset is (400 - 136.75 * 2) / 2 = 63.25. So (25.5,
     * 305.89) maps to (5, 200.01).
     */
    private PointF toScreen(PointF point)
    {
        float padding = this.padding + getPaddingLeft() + getPaddingRight();
        // The int cast truncates only the width minus padding, before the division.
        float scale = (int) (getMeasuredWidth() - padding) / (lastPoint.x - firstPoint.x);
        float i = (getMeasuredHeight() - (bottomPoint.y - topPoint.y) * scale) * 0.5f;
        PointF p = new PointF(padding / 2 + (point.x - firstPoint.x) * scale,
                (point.y - topPoint.y) * scale + i);
        return p;
    }

    /**
     * Estimates the slope from the curve's y at x and at x + 3 and returns its angle in degrees,
     * between -90 and 90. Example: y values 100 and 106 give a slope of 2 and about 63.4 degrees.
     */
    public double getTangentAngle(float x)
    {
        double y1 = getCurveY(x), y2 = getCurveY(x + 3);
        double k = (y2 - y1) / (x + 3 - x);
        double degree = Math.toDegrees(Math.atan(k));
        return degree;
    }

    /**
     * Returns 0 when x lies outside every segment, because findSegment then gives null.
     */
    public double getCurveY(float x)
    {
        return evalCurve(findSegment(x), x);
    }

    // Solves the quadratic Bezier x(t) = x for t in [0, 1] and returns y(t).
    private double solveBezierY(double x, PointF min, PointF middle,
            PointF max)
    {
        // These are the coefficients of x(t) = a*t^2 + b*t + min.x, shifted by the target x so
        // that the root solves x(t) = x.
        double a = min.x - 2 * middle.x + max.x, b = 2 * middle.x - 2 * min.x, c = min.x - x;

        // With the control point midway in x, a is 0 and x(t) is linear, with the one root -c / b.
        double t = a == 0 ? -c / b : (-b + Math.sqrt(Math.pow(b, 2) - 4 * a * c)) / (2 * a);
        // Takes the other quadratic root when the first falls outside [0, 1]. Example: x values 0,
        // 20 and 100 with x = 50 give a = 60 and b = 40, and the first root t ≈ 0.6385 is already
        // in range.
        if (a != 0 && (t < 0 || t > 1))
        {
            t = (-b - Math.sqrt(Math.pow(b, 2) - c * 4 * a)) / (2 * a);
        }
        double y = (1 - t) * (1 - t) * min.y + 2 * t * (1 - t) * middle.y
                + t * t * max.y;

        return y;
    }

    private float evalCurve(PointF[] segment, float x)
    {
        if (segment == null || segment.length != 3)
        {
            return 0;
        }
        double y = solveBezierY(x, segment[0], segment[1], segment[2]);
        return (float) y;
    }

    /**
     * Returns num points evenly spaced across the content width. The interior points are evaluated
     * on the curve at x = step * i, measured from 0, and the ends are the first and last screen
     * points.
     */
    public ArrayList<PointF> getSamplePoints(int num)
    {
        ArrayList<PointF> result = new ArrayList<>();
        if (num == 1)
        {
            result.add(screenPoints.get(0));
        }
        else
        {
            // Integer division: a width of 700 and num = 8 give step 100 and interior x values
            // from 100 to 600.
            int step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (num - 1);
            for (int i = 1; i < num - 1; i++)
            {
                PointF p = null;
                p = new PointF((float) (step * i), evalCurve(findSegment(step * i), step
                        * i));
                result.add(p);
            }
            // The end points are added only when there are more than two screen points; otherwise
            // the result holds just the interior samples.
            if (screenPoints.size() > 2)
            {
                result.add(screenPoints.get(screenPoints.size() - 1));
                result.add(0, screenPoints.get(0));
            }
            result = adjustPoints(result);
        }
        return result;
    }

    // Applies fixed dp offsets to some sample points when exactly eight are present.
    public ArrayList<PointF> adjustPoints(ArrayList<PointF> result)
    {
        // The second test holds exactly when screenPoints has fewer than 11 entries.
        if (result.size() != 8 || result.size() <= (screenPoints.size() - 3))
        {
            return result;
        }
        // The offsets change the PointF objects in place. With 5 screen points, index 2 receives
        // both moves, a net 3 dp to the right and no vertical shift.
        result.get(1).x = result.get(1).x + AndroidApiUtils.DipToPixels(getContext(), 10f);
        result.get(1).y = result.get(1).y + AndroidApiUtils.DipToPixels(getContext(), 7f);
        result.get(2).x = result.get(2).x + AndroidApiUtils.DipToPixels(getContext(), 6f);
        result.get(2).y = result.get(2).y - AndroidApiUtils.DipToPixels(getContext(), 4f);
        result.get(screenPoints.size() - 3).x = result.get(screenPoints.size() - 3).x
                - AndroidApiUtils.DipToPixels(getContext(), 3f);
        result.get(screenPoints.size() - 3).y = result.get(screenPoints.size() - 3).y
                + AndroidApiUtils.DipToPixels(getContext(), 4f);

        return result;
    }

    /**
     * Returns the first triplet whose end point lies to the right of x. It returns null when there
     * are fewer than 3 points or when x is at or past the last even-index point.
     */
    private PointF[] findSegment(float x)
    {
        for (int i = 2; i < screenPoints.size(); i = i + 2)
        {
            if (x < screenPoints.get(i).x)
            {
                return new PointF[]
                {
                        screenPoints.get(i - 2), screenPoints.get(i - 1),
                        screenPoints.get(i)
                };
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();

        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0, height = 0;

        switch (modeW)
        {
            case MeasureSpec.EXACTLY:
                width = sizeW;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST subtracts the horizontal padding from the width; the other modes use the
                // spec size as it is.
                width = sizeW - leftPadding - rightPadding;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = sizeW;
                break;
            default:
                width = sizeW;
                break;
        }

        // getMeasuredWidth here is the value from super.onMeasure, not the width computed above.
        // Before any points first and last share x, and the NaN this gives casts to 0, so the
        // requested height stands.
        height = Math.max(sizeH - topPadding - bottomPadding,
                (int) ((bottomPoint.y - topPoint.y) * (getMeasuredWidth() / (lastPoint.x - firstPoint.x))
                        - topPadding - bottomPadding));

        setMeasuredDimension(width, height);

        // Rebuilt after setMeasuredDimension because toScreen reads the new measured size.
        screenPoints.clear();
        for (PointF p : points)
        {
            screenPoints.add(toScreen(p));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (screenPoints.isEmpty())
        {
            return;
        }
        // The path is rebuilt on every draw from the current screen points.
        path.reset();

        PointF fp = screenPoints.get(0);
        path.moveTo(fp.x, fp.y);
        for (int i = 1; i < screenPoints.size(); i = i + 2)
        {
            PointF p = screenPoints.get(i);
            // With an even number of points the last control point has no end point after it, so
            // it is reused as the end and the final piece is a straight line.
            PointF t = screenPoints.get(i + 1 >= screenPoints.size() ? i : i + 1);
            path.quadTo(p.x, p.y, t.x, t.y);
        }
        paint.setStrokeWidth(lineWidth);
        canvas.drawPath(path, paint);
    }

    private void drawPoint(Canvas canvas, PointF p, Paint paint)
    {
        // Draws a 30-pixel square centred on p.
        canvas.drawRect(p.x - 15, p.y - 15, p.x + 15, p.y + 15, paint);
    }

    private class DrawThread extends Thread
    {
        private SurfaceHolder holder = null;
        private boolean running = false;

        public DrawThread(SurfaceHolder holder)
        {
            this.holder = holder;
        }

        public void setRunning(boolean running)
        {
            this.running = running;
        }

        @Override
        public void run()
        {
        }
    }


}
