/*
 * Creates cloud views for markers and pushes overlapping ones apart. createCloud inflates a cloud,
 * sets its name and records it both in an id-keyed map and in an ordered list. checkIfContains
 * then rebuilds one screen rectangle per listed cloud. For the first cloud whose label centre
 * falls inside another cloud's rectangle, it lengthens that cloud's line by the label height.
 * setScale supplies the zoom factor used to size those rectangles.
 */
package pl.norririo.library.panorama_view.viewer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.norririo.library.panorama_view.R;
import pl.norririo.library.panorama_view.model.RawMarker;
import pl.norririo.library.panorama_view.util.ResizeAnimation;
import pl.norririo.library.panorama_view.util.ScreenUtil;

public class CloudCreator {

    protected HashMap<String, View> viewHashMap = new HashMap<>();
    protected  List<View> viewClouds = new ArrayList<>();
    private Context context;
    private List<Rect> viewRects = new ArrayList<>();
    private float scale=0.5f;



    public CloudCreator(Context context) {
        this.context = context;
    }

    public View createCloud(RawMarker marker) {

        View v = LayoutInflater.from(context).inflate(R.layout.cloud, null);
        TextView name = v.findViewById(R.id.name);
        name.setText(marker.getName());
        setLineHeight(v, 40);
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // A repeated marker id replaces the map entry, but the list keeps both views, so both
        // still take part in overlap checks.
        viewHashMap.put(marker.getId(), v);
        viewClouds.add(v);
        return v;
    }


    /**
     * Handles at most one conflict per call and returns after the first adjustment, so several
     * overlaps need several calls.
     */
    public synchronized  void checkIfContains() {
        createRectanglesFromViews();
        for (int i = 0; i < viewClouds.size(); i++) {
            View v = viewClouds.get(i);
            View text = v.findViewById(R.id.name);
            int[] loc = new int[2];
            text.getLocationOnScreen(loc);
            // Sizes use 0.5/scale, as in createRectanglesFromViews. At the default scale 0.5 the
            // factor is 1, and at scale 1 it is 0.5.
            int h = (int) ((float) text.getMeasuredHeight() *(0.5f/scale));
            int w = (int) ((float) text.getMeasuredWidth() *(0.5f/scale));
            float x = (float) loc[0] + ((float) w) / 2f;
            float y = (float) loc[1] + ((float) h) / 2f;
            if (checkIfConflict(new Point((int) x, (int) y), i)) {
                int value = getLineHeight(v);
                    // Grows the line by the label's height in dp plus 2dp. For example, a 40dp
                    // line with a 20dp label becomes 62dp.
                    setLineHeight(v, (int) (value + (int) ScreenUtil.convertPixelsToDp(text.getMeasuredHeight(), context) + 2));
                return;
            }
        }
    }

    private boolean checkIfConflict(Point p, int index) {
        for (int i = 0; i < viewRects.size(); i++) {
            if (i == index) continue;
            Rect rect = viewRects.get(i);
            // Rectangles with any non-positive edge are skipped, as are points with negative x or
            // non-positive y, which leaves off-screen clouds out of the check.
            if (rect.left <= 0 || rect.right <= 0 || rect.top <= 0 || rect.bottom <= 0) continue;
            if (p.x < 0 || p.y <= 0) continue;
            int left = rect.left;
            int right = rect.right;
            int down = rect.bottom;
            int up = rect.top;
            if (p.x >= left && p.x <= right && p.y >= down && p.y <= up) return true;
        }
        return false;
    }

    private void createRectanglesFromViews() {
        viewRects.clear();
        for (View v : viewClouds) {
            View text = v.findViewById(R.id.name);
            int[] loc = new int[2];
            text.getLocationOnScreen(loc);
            int left = loc[0];
            int right = left+(int)( (float)text.getMeasuredWidth() *(0.5f/scale));
            int top = loc[1];
            int bottom = top+(int)( (float)text.getMeasuredHeight() *(0.5f/scale));
            // The arguments go in as left, top, right, bottom, so rect.top holds the lower screen
            // edge and rect.bottom the upper one. checkIfConflict reads them in that same swapped
            // sense.
            Rect rect = new Rect(left, bottom, right, top);
            viewRects.add(rect);
        }
    }

    private void setLineHeight(View v, int heightDp) {
        View line = v.findViewById(R.id.line);
        // The target height is converted to pixels and passed along with the line's current layout
        // height. The animation runs on the whole cloud view for 200 ms.
        ResizeAnimation resizeAnimation = new ResizeAnimation(line, (int) ScreenUtil.convertDpToPixel(heightDp, context), line.getLayoutParams().height);
        resizeAnimation.setDuration(200);
        v.startAnimation(resizeAnimation);

    }

    private int getLineHeight(View v) {
        View line = v.findViewById(R.id.line);
        return (int) ScreenUtil.convertPixelsToDp(line.getLayoutParams().height, context);
    }

    public HashMap<String, View> getViewHashMap() {
        return viewHashMap;
    }


    public void setScale(float mScaleFactor) {
        this.scale=mScaleFactor;
    }
}
