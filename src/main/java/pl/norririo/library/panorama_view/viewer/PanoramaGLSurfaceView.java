/*
 * Hosts an OpenGL ES 2 panorama drawn by a GameRenderer and turns input into renderer rotation and
 * scale. Every touch feeds a scale detector and a gesture detector. Pinches change zoom within
 * minZoom..maxZoom, and drags and flings rotate unless the gyroscope is driving rotation. While
 * the view is attached, gyroscope angles set rotation according to screen orientation and
 * northRotation. Taps hit-test the views given to setViews against the layout given to
 * setMarkerLayout, so both must be set before a tap arrives.
 */
package pl.norririo.library.panorama_view.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.List;

import pl.norririo.library.panorama_view.R;
import pl.norririo.library.panorama_view.gyroscope.GyroscopeHandler;
import pl.norririo.library.panorama_view.model.RawMarker;
import pl.norririo.library.panorama_view.util.ViewUtil;

public class PanoramaGLSurfaceView extends GLSurfaceView {

	private final float TOUCH_SCALE = 0.2f; // Movement scale

	private ScaleGestureDetector mScaleGestureDetector;
	private GameRenderer mGameRenderer;
	GestureDetector mGestureDetector;
	ImageDrawer mImageDrawer;
	List<RawMarker> rawMarkers;
	private float xrot;
	private float yrot;
	private float mDefaultModelScale = 1f;
	private float mScaleFactor = 1.f;
	/**
	 * These limits are public and not final, so other code can change the pitch limits that
	 * onScroll clamps to.
	 */
	public static float MAX_X_ROT = 88;
	public static float MIN_X_ROT = -88;
	private Context mContext;
	private OrientationEventListener mOrientationEventListener;
	private int mDeviceOrientation;
	private GameRenderer mRenderer;
	GyroscopeHandler gyroscopeHandler;
	/**
	 * Subtracted from the gyroscope yaw when the Y rotation is set.
	 */
	private int northRotation;
    public OnCloudClickListener onCloudClickListener;
    HashMap<String, View> cloudViews;
    private View markerLayout;
    private float minZoom;
    private float maxZoom;

    public PanoramaGLSurfaceView(Context context, int panoramaType, Drawable image, int northRotation, float minZoom, float maxZoom, OnCloudClickListener onCloudClickListener) {
		super(context);
        this.onCloudClickListener = onCloudClickListener;

        // The zoom limits and the listener are stored before the edit-mode check, so they are set
        // even when no renderer is created.
        this.minZoom=minZoom;
        this.maxZoom=maxZoom;
		if (isInEditMode()) {
			return;
		}
		this.mContext = context;
		this.northRotation = northRotation;
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
		mScaleFactor = mDefaultModelScale;
		mImageDrawer = new ImageDrawer(this.getResources(), context);
		// Create our Renderer
		mRenderer = new GameRenderer(context, mImageDrawer,panoramaType, image);
		// The GLES version must be set before setRenderer. The overridden setRenderer also stores
		// the renderer as mGameRenderer and applies the default scale.
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);

	}

    public void setUpdatePosListener(final GameRenderer.OnUpdatePosListener onUpdatePosListener) {
		mRenderer.setUpdatePosListener(onUpdatePosListener);
	}

	public void setNorthRotation(int northRotation) {
		this.northRotation = northRotation;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean retVal = mScaleGestureDetector.onTouchEvent(e);
		// The gesture detector is called before the OR, so it sees every event even when the scale
		// detector has already consumed it. super runs only if neither detector consumed the
		// event.
		retVal = mGestureDetector.onTouchEvent(e) || retVal;

		return retVal || super.onTouchEvent(e);

	}

	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// Any renderer that is not a GameRenderer fails this cast.
		mGameRenderer = (GameRenderer) renderer;
		mGameRenderer.setModelScale(mDefaultModelScale);

	}

	@Override
	protected void onDetachedFromWindow() {
		// gyroscopeHandler and the orientation listener are created in onAttachedToWindow.
		gyroscopeHandler.stop();
		mOrientationEventListener.disable();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isInEditMode()) {
			return;
		}
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                mDeviceOrientation = orientation;
            }
        };

        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }

		// useGyro starts true and is turned off only if the handler reports no gyroscope. While it
		// is true, onScroll and onFling do nothing.
		gyroscopeHandler = new GyroscopeHandler();
		mGameRenderer.useGyro=true;
		gyroscopeHandler.start(getContext(), new GyroscopeHandler.OnGyroscopeChanged() {
			@Override
			public void onGyroscopeChange(double yaw, double pitch, double roll) {

				if (PanoramaGLSurfaceView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Integer division snaps the raw angle down to a multiple of 90. For example,
                    // 170 becomes 90 and 269 becomes 180.
                    int orientation = Math.round(mDeviceOrientation / 90) * 90;
                    if (orientation == 90 || orientation == 0) {
                        // With orientation 0 or 90, roll 30 and yaw 10 give an X rotation of 60
                        // and a Y rotation of -100 minus northRotation.
                        mGameRenderer.setModelRotationX((float) -(roll - 90));
                        mGameRenderer.setModelRotationY((float) -(yaw + 90) - northRotation);
                    } else {
                        mGameRenderer.setModelRotationX((float) -(roll + 90));
                        mGameRenderer.setModelRotationY((float) -yaw - northRotation);

                    }
                }else if (PanoramaGLSurfaceView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    // Portrait uses pitch directly. Configurations that are neither landscape nor
                    // portrait leave the rotation unchanged.
                    mGameRenderer.setModelRotationX((float) (pitch));
                    mGameRenderer.setModelRotationY((float) -yaw - northRotation);
                }

			}

			@Override
			public void onGyroscopeNotAvailable() {
				mGameRenderer.useGyro=false;
			}
		});
	}

	public void setRawMarkers(List<RawMarker> data) {
        this.rawMarkers = data;
        mGameRenderer.setCloudMarkers(data);

}

    public void setViews(HashMap<String, View> viewHashMap) {
        cloudViews=viewHashMap;
    }

    public void setMarkerLayout(View markerLayout) {
        this.markerLayout = markerLayout;
    }

    /**
     * Called with no arguments once for each cloud label hit by a tap.
     */
    public interface OnCloudClickListener {
        void onClick();
	}


	/**
	 * Holds the marker layout's rectangle in screen coordinates and is built anew on each tap.
	 */
	public class Screen {
        public double x1;
        public double y1;
        public double x2;
        public double y2;

        public Screen(double x1, double y1, double x2, double y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Dividing by the gesture factor makes spreading fingers lower the model scale. For
			// example, scale 1 with factor 1.25 gives 0.8, which is then clamped to
			// minZoom..maxZoom.
			mScaleFactor = mGameRenderer.getModelScale() / detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));

			mGameRenderer.setModelScale(mScaleFactor);
			invalidate();
			return true;
		}
	}

	private class MyOnGestureListener implements GestureDetector.OnGestureListener {


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager window =((Activity) getContext()).getWindow().getWindowManager();
			window.getDefaultDisplay().getMetrics(displaymetrics);
			int[] location = new int[2];
            markerLayout.getLocationOnScreen(location);
			double x1 = location[0];
			double x2 = location[0] + markerLayout.getMeasuredWidth();
			double y1 = location[1];
			double y2 = location[1] + markerLayout.getMeasuredHeight();
			// clickInView reads only x1 and y1 of this Screen, using them as the origin that cloud
			// positions are measured from.
			Screen screen = new Screen(x1, y1, x2, y2);
            Point size = new Point();
            window.getDefaultDisplay().getSize(size);
            // Every cloud whose label is hit fires the listener and is raised, so overlapping
            // labels can fire it more than once for one tap.
            for (View v:cloudViews.values()){
                View text = v.findViewById(R.id.name);
                if(text!=null){
                  boolean b=  ViewUtil.clickInView(mScaleFactor,e.getX(),e.getY(),text,screen);
                  if(b){
                      onCloudClickListener.onClick();
                      v.bringToFront();
                  }
                }
            }
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(mGameRenderer.useGyro){
				return true;
			}

			// The drag distance is scaled by 0.2. For example, a distanceY of 50 lowers the X
			// rotation by 10, clamped to ±88, while the Y rotation is unbounded.
			xrot = mGameRenderer.getModelRotationX() - (distanceY * TOUCH_SCALE);
			xrot = Math.max(Math.min(xrot, MAX_X_ROT), MIN_X_ROT);
			yrot = mGameRenderer.getModelRotationY() - (distanceX * TOUCH_SCALE);

			mGameRenderer.setModelRotationX(xrot);
			mGameRenderer.setModelRotationY(yrot);



            return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Restores the default scale in both the renderer and mScaleFactor, which keeps tap
			// hit-testing in step with what is drawn.
			mGameRenderer.resetModelScale(mDefaultModelScale);
			mScaleFactor = mDefaultModelScale;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(mGameRenderer.useGyro){
				return true;
			}
			mGameRenderer.setVelocities(velocityX, velocityY);
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}
	}
}
