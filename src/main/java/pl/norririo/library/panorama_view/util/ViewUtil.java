/*
 * Tests whether a touch point falls inside a view. The view's screen position is measured from the
 * Screen's top-left corner, and its measured size is halved and divided by the zoom factor.
 */
package pl.norririo.library.panorama_view.util;

import android.view.View;

import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView;

public class ViewUtil {

    public static boolean clickInView(float mScaleFactor, float x, float y,View v, PanoramaGLSurfaceView.Screen screen) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x1 = location[0] - (int) screen.x1;

        int x2 = (int) ((float) v.getMeasuredWidth() *(0.5f/mScaleFactor));
        int y1 = location[1] - (int) screen.y1;
        int y2 = (int) ((float) v.getMeasuredHeight() *(0.5f/mScaleFactor));

        // Both bounds are exclusive. For example, a width of 200 at scale 1 gives a box 100 wide.
        boolean inX = x > x1 && x < x2 + x1;
        boolean inY = y > y1 && y < y1 + y2;

        return inX && inY;
    }

}
