package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.module.guess.ui.widget.RewardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The reward map's path: the level markers sit on the curve through the map's points, and the
 * arrow to the next level lies on the curve, turned along it. The points (0,100), (50,0),
 * (200,100) in a 210 x 200 view with 10 px padding map to the screen points (5,150), (55,50),
 * (205,150): one quadratic segment x(t) = 100t^2 + 100t + 5, y(t) = 200t^2 - 200t + 150.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPathTest {

    private final View[] markers = new View[3];

    private RewardLayout layout(int selectedIndex) {
        return layout(selectedIndex, new PointF(0, 100), new PointF(50, 0), new PointF(200, 100));
    }

    private RewardLayout layout(int selectedIndex, PointF... points) {
        Application app = RuntimeEnvironment.getApplication();
        RewardLayout layout = new RewardLayout(app);
        layout.drawPoints(Arrays.asList(points));
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new View(app);
            markers[i].setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        }
        layout.addViews(Arrays.asList(markers));
        layout.setSelectedIndex(selectedIndex);
        layout.measure(MeasureSpec.makeMeasureSpec(210, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 210, 200);
        return layout;
    }

    private static double tAtX(double x) {
        return (-1 + Math.sqrt(1 + 4 * (x - 5) / 100)) / 2;
    }

    private static double yAt(double t) {
        return 200 * t * t - 200 * t + 150;
    }

    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    @Test
    public void markersSitOnTheCurveAtEvenSteps() {
        layout(-1);
        assertEquals(5, centerX(markers[0]), 1);
        assertEquals(150, centerY(markers[0]), 1);
        assertEquals(105, centerX(markers[1]), 1);
        assertEquals(yAt(tAtX(105)), centerY(markers[1]), 1);
        assertEquals(205, centerX(markers[2]), 1);
        assertEquals(150, centerY(markers[2]), 1);
    }

    /**
     * With the control point midway in x, x(t) = 200t + 5 is linear and y(t) = 200t^2 - 200t + 150:
     * the middle marker, at x 105, sits at t 0.5, y 100.
     */
    @Test
    public void aControlPointMidwayInXStillPlacesTheMarkersOnTheCurve() {
        layout(-1, new PointF(0, 100), new PointF(100, 0), new PointF(200, 100));
        assertEquals(105, centerX(markers[1]), 1);
        assertEquals(100, centerY(markers[1]), 1);
    }

    /** Points drawn anew on a path that is shown move its markers onto the new curve. */
    @Test
    public void newPointsOnAShownPathMoveTheMarkers() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RewardLayout layout = layout(-1);
        screen.setContentView(layout, new ViewGroup.LayoutParams(210, 200));
        shadowOf(Looper.getMainLooper()).idle();

        layout.drawPoints(Arrays.asList(new PointF(0, 0), new PointF(50, 100), new PointF(200, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, centerX(markers[0]), 1);
        assertEquals(50, centerY(markers[0]), 1);
    }

    /** Measured before its points arrive (as the empty header is), the path keeps the height it is given. */
    @Test
    public void aPathWithoutPointsKeepsItsHeight() {
        RewardLayout layout = new RewardLayout(RuntimeEnvironment.getApplication());
        layout.measure(MeasureSpec.makeMeasureSpec(210, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, layout.getChildAt(0).getMeasuredHeight());
    }

    @Test
    public void theArrowLiesOnTheCurveTurnedAlongIt() {
        RewardLayout layout = layout(0);
        ImageView arrow = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                arrow = (ImageView) layout.getChildAt(i);
            }
        }
        // Halfway between the first two markers, x 55: the curve still rises there (screen y
        // falls), so the arrow is turned less than 90 degrees.
        double t = tAtX(55);
        double slope = (400 * t - 200) / (200 * t + 100);
        assertEquals(55, arrow.getLeft());
        assertEquals(yAt(t), arrow.getTop(), 1);
        assertEquals(90 + Math.toDegrees(Math.atan(slope)), arrow.getRotation(), 2);
    }
}
