/*
 * Shows a panoramic image wrapped on a 3D object inside an OpenGL child view, with marker clouds
 * laid over it in a transparent overlay. Setting an image or an object resource tears down all
 * children and, when both are present, starts a background task that loads the image through Glide
 * with an 8 second limit. On success the GL view is built from the drawable, image-space markers
 * are converted to raw markers, and the renderer's position callbacks move, scale or create cloud
 * views in the overlay. The drawable field also acts as the "image ready" flag that decides
 * whether marker updates are pushed at once or left for the load to pick up.
 */
package pl.norririo.library.panorama_view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.panorama_view.model.Photo
import pl.norririo.library.panorama_view.model.PhotoType
import pl.norririo.library.panorama_view.model.RawMarker
import pl.norririo.library.panorama_view.util.RecalculatePointPosition
import pl.norririo.library.panorama_view.viewer.CloudCreator
import pl.norririo.library.panorama_view.viewer.GameRenderer
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView

class PanoramaView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    /**
     * Created anew in each successful load; stays null until the first one finishes.
     */
    private var mPanoramaGLSurfaceView: PanoramaGLSurfaceView? = null
        /**
         * Holds the newest load; a new instance is needed per load because an AsyncTask can be
         * executed only once.
         */
        private var downloadTask: DownloadTask? = null
        private var errorText: TextView? = null

        private var progress: ProgressBar? = null
        /**
         * Rotation in degrees, derived in the public setMarkers and handed to the GL view both at
         * creation and on every marker recomputation.
         */
        private var northRotation: Int = 0
        private var mMarkerLayout: FrameLayout? = null
            /**
             * Delay in milliseconds between cloud checks, used for both the first post and every
             * repost of the runnable.
             */
            private val INTERVAL = 400
            /**
             * Non-null only after a successful load in the current render; startRender resets it,
             * so it tells the marker setters whether the GL view is ready.
             */
            private var drawable: Drawable? = null
            /**
             * Keeps the cloud-check runnable from being posted more than once; cleared when the
             * view is detached.
             */
            private var runnableRunning: Boolean = false
            private var statusListener: StatusListener? = null

            private val downloadHandler: Handler
            private val runnable: Runnable

            /**
             * Markers in the form the renderer consumes; filled either directly by setRawMarkers
             * or by converting the image-space markers.
             */
            private var rawMarkers: MutableList<RawMarker> = mutableListOf()
                /**
                 * Image-space markers kept so they can be converted again once a drawable is
                 * available.
                 */
                private var markers: List<Marker> = mutableListOf()
                    /**
                     * Model used as the surface the image is wrapped on; -1 means none, and then
                     * no load is started.
                     */
                    private var objectResource: Int = R.raw.sphere
                    private var photo: Photo? = null

                    /**
                     * Forwarded from the GL view's cloud click listener; read at click time, so it
                     * can be set or changed after the view is built.
                     */
                    var onCloudClickListener: (() -> Unit)? = null

                    private var cloudCreator: CloudCreator

                        /**
                         * The runnable and the position callback read this field on each call, so
                         * they switch at once, but the GL view keeps the map passed to it in
                         * startRendering until the next render.
                         */
                        fun setCloudCreator(cloudCreator: CloudCreator) {
                            this.cloudCreator = cloudCreator
                        }

                        /**
                         * Passed to the GL view only when it is created in initPanoramaView, so
                         * changes take effect on the next successful load.
                         */
                        var minZoom: Float = 0f
                            var maxZoom: Float = 0f

                            init {
                                // An image_resource of -1 means the attribute is absent;
                                // object_resource falls back to the built-in sphere.
                                val ta = context.obtainStyledAttributes(attributeSet, R.styleable.PanoramaView)
                                val imageResource = ta.getResourceId(R.styleable.PanoramaView_image_resource, -1)
                                objectResource = ta.getResourceId(R.styleable.PanoramaView_object_resource, objectResource)
                                if (imageResource != -1 ) this.photo = Photo(PhotoType.RESOURCE, imageResource)

                                    // Must be assigned before startRender, which clears the
                                    // creator's view map.
                                    cloudCreator = CloudCreator(context)
                                    // When the XML gives an image this already starts the load;
                                    // the zoom limits set below are still in place in time because
                                    // they are read only after the load finishes.
                                    startRender()

                                    minZoom = 0.3f
                                    maxZoom = 1.5f

                                    // Created on the constructing thread, so its callbacks run on
                                    // that thread's looper.
                                    downloadHandler = Handler()
                                    // Periodically lets the cloud creator check its clouds while markers are shown
                                    runnable = object : Runnable {
                                        // Reposts itself, so once started it repeats every
                                        // INTERVAL until onDetachedFromWindow removes it.
                                        override fun run() {
                                            cloudCreator.checkIfContains()
                                            downloadHandler.postDelayed(this, INTERVAL.toLong())
                                        }
                                    }
                                }

                                /**
                                 * Tears down all children, including the GL view and the marker
                                 * overlay, and also clears clouds, raw markers and the shown
                                 * image. Raw markers therefore have to be set after setImage or
                                 * setObjectResource.
                                 * The download starts only when both a photo and an object
                                 * resource are present.
                                 */
                                private fun startRender() {
                                    // Clouds live in the overlay, so it is emptied before the
                                    // overlay itself is removed with the other children.
                                    mMarkerLayout?.removeAllViews()
                                        removeAllViews()
                                        cloudCreator.viewHashMap.clear()
                                        rawMarkers.clear()
                                        drawable = null
                                        // Progress and error views are recreated on each render
                                        // and added first, so the GL view and overlay added later
                                        // are drawn above them.
                                        progress = ProgressBar(context)
                                            errorText = TextView(context)
                                            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                            progress?.layoutParams = params
                                                errorText?.layoutParams = params
                                                    errorText?.setText(R.string.downloading_error_occurred)
                                                    errorText?.textSize = 15f
                                                    errorText?.visibility = View.GONE
                                                    addView(progress)
                                                    addView(errorText)

                                                    // A missing photo is not an error here; the view
                                                    // just waits for setImage.
                                                    if (photo != null && objectResource != -1) initGLSurfaceView()
                                                else if (objectResource == -1) Log.e("", "Object resource is NOT implemented!")
                                                }

                                                /**
                                                 * Only called from startRender once a photo and an
                                                 * object resource both exist.
                                                 */
                                                private fun initGLSurfaceView() {
                                                    progress?.visibility = View.VISIBLE
                                                        downloadTask =  DownloadTask()
                                                            photo?.let{ downloadTask?.execute(it) }
                                                }

                                                /**
                                                 * Stops both background work sources so neither
                                                 * touches the view after it leaves the window.
                                                 */
                                                override fun onDetachedFromWindow() {
                                                    super.onDetachedFromWindow()
                                                        cancelDownloadTask()
                                                        downloadHandler.removeCallbacks(runnable)
                                                        runnableRunning = false
                                                }

                                                /**
                                                 * cancel(true) also interrupts the running load,
                                                 * which the task reports through its
                                                 * InterruptedException branch.
                                                 */
                                                private fun cancelDownloadTask() {
                                                    if (downloadTask != null) {
                                                        if (downloadTask != null) {
                                                            downloadTask?.cancel(true)
                                                        }
                                                    }
                                                }

                                                    /**
                                                     * Runs on the main thread from onPostExecute; the GL
                                                     * view takes the rotation and zoom limits current at
                                                     * this moment.
                                                     */
                                                    private fun initPanoramaView(drawable: Drawable) {
                                                        this.drawable = drawable
                                                            mPanoramaGLSurfaceView = PanoramaGLSurfaceView(context, objectResource,
                                                                drawable, northRotation,
                                                                minZoom, maxZoom,
                                                                object : PanoramaGLSurfaceView.OnCloudClickListener {
                                                                    override fun onClick() {
                                                                        onCloudClickListener?.invoke()
                                                                    }
                                                                })

                                                                // Called with resetMarkers false, so raw markers
                                                                // given through setRawMarkers while loading are kept
                                                                // and the converted ones are appended.
                                                                setMarkers(drawable,false)
                                                                    startRendering()
                                                }

                                                /**
                                                 * Converts each image-space marker to a raw marker
                                                 * with a fresh random id, and that id keys the cloud
                                                 * map, so every recomputation yields ids the
                                                 * existing clouds are not stored under. With
                                                 * resetMarkers true, raw markers set through
                                                 * setRawMarkers are replaced.
                                                 */
                                                private fun setMarkers(drawable: Drawable?, resetMarkers: Boolean) {
                                                    if (resetMarkers) rawMarkers.clear()
                                                        // Marker positions are derived from the image, so
                                                        // without one (a failed download) none are placed.
                                                        if (drawable == null) return
                                                            // The calculator uses the drawable and the object,
                                                            // so converted points depend on both the current
                                                            // image and model.
                                                            val positionCalculator = RecalculatePointPosition(context, drawable, objectResource)

                                                            for (marker in markers) {
                                                                val point = positionCalculator.calculateByScale(marker.x, marker.y)

                                                                rawMarkers.add(RawMarker(marker.name, point, UUID.randomUUID().toString()))
                                                            }

                                                            mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
                                                                mPanoramaGLSurfaceView?.setNorthRotation(northRotation)
                                                }

                                                /**
                                                 * Adds the GL view and then the full-size
                                                 * transparent overlay, so clouds are drawn above the
                                                 * panorama, and hands the renderer the shared cloud
                                                 * map and the overlay.
                                                 */
                                                private fun startRendering() {
                                                    addView(mPanoramaGLSurfaceView)
                                                        mMarkerLayout = FrameLayout(context)
                                                        mMarkerLayout?.setLayoutParams(LayoutParams(
                                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT))
                                                        addView(mMarkerLayout)
                                                        mMarkerLayout?.setBackgroundColor(Color.TRANSPARENT)
                                                        mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
                                                        mPanoramaGLSurfaceView?.setViews(cloudCreator.viewHashMap)
                                                        mPanoramaGLSurfaceView?.setMarkerLayout(mMarkerLayout)
                                                        mPanoramaGLSurfaceView?.setUpdatePosListener(object : GameRenderer.OnUpdatePosListener {
                                                            // Called by the renderer per raw marker: a known id
                                                            // moves and scales its cloud, an unknown id creates
                                                            // one.
                                                            override fun updatePos(pos: FloatArray, rawMarker: RawMarker, scale: Float) {
                                                                cloudCreator.setScale(scale)

                                                                    // Clouds shrink as scale grows; for example a scale
                                                                    // of 0.5 gives 1.0, a scale of 1.0 gives 0.5.
                                                                    val proportion = 0.5f / scale
                                                                    println("Robin scale $scale")

                                                                    val views = arrayOfNulls<View>(1)
                                                                    if (cloudCreator.viewHashMap.containsKey(rawMarker.id)) {
                                                                        views[0] = cloudCreator.viewHashMap[rawMarker.id]

                                                                        // A cloud is positioned only once it has been laid
                                                                        // out, meaning its height is no longer 0.
                                                                        if (views[0] != null && (views[0] == null || views[0]?.height != 0)){
                                                                            views[0]?.let { view ->
                                                                                val panoramaWidth = mPanoramaGLSurfaceView?.width ?: 0
                                                                                val panoramaHeight = mPanoramaGLSurfaceView?.height ?: 0
                                                                                // Maps pos[0] from -1..1 onto 0..width; with a width
                                                                                // of 1080, pos[0] = 0 gives 540 and pos[0] = -1
                                                                                // gives 0.
                                                                                val xLocation = (panoramaWidth * (pos[0] + 1.0F) / 2F).toInt()
                                                                                val yLocation = (panoramaHeight * (pos[1] + 1.0F) / 2F).toInt()
                                                                                // Centers the cloud horizontally on the point;
                                                                                // scaling around the default centre pivot keeps it
                                                                                // centered.
                                                                                val widthOffset = -view.width / 2
                                                                                // With the default centre pivot this puts the bottom
                                                                                // edge of the scaled cloud on the point: for a
                                                                                // height of 200 and proportion 0.5 the offset is
                                                                                // -200 + 50 = -150, and the bottom lands at -150 +
                                                                                // 100 + 50 = 0 relative to the point.
                                                                                val heightOffset = -view.height + ((1 - proportion) * view.height / 2).toInt()

                                                                                view.translationX = (xLocation + widthOffset).toFloat()
                                                                                    // Vertical is flipped because pos[1] grows upward
                                                                                    // while translationY grows downward; with a height
                                                                                    // of 1920 and pos[1] = 0.5, yLocation is 1440,
                                                                                    // giving 480 before the offset.
                                                                                    view.translationY = (panoramaHeight - yLocation + heightOffset).toFloat()
                                                                                    view.scaleX = proportion
                                                                                    view.scaleY = proportion
                                                                            }

                                                                            // The periodic cloud check starts with the first
                                                                            // positioned cloud, not when rendering begins.
                                                                            if (!runnableRunning) {
                                                                                downloadHandler.postDelayed(runnable, INTERVAL.toLong())
                                                                                    runnableRunning = true
                                                                            }
                                                                        }
                                                                    } else
                                                                        {
                                                                            // A new cloud is only created and added to the
                                                                            // overlay here, not positioned in this call.
                                                                            views[0] = cloudCreator.createCloud(rawMarker)
                                                                                mMarkerLayout?.addView(views[0])
                                                                        }
                                                            }

                                                            // Requires the view's context to be an Activity,
                                                            // because the cast throws for any other context.
                                                            override fun execute(runnables: List<Runnable>) {
                                                                (context as Activity).runOnUiThread { for (runnable in runnables) runnable.run() }
                                                            }
                                                        })
                                                }

                                                /**
                                                 * A northOffset of 0.25 gives 360 × 0.75 = 270
                                                 * degrees; the result is truncated, so 0.333 gives
                                                 * 240. While a load is still running, only the
                                                 * markers and rotation are stored, and
                                                 * initPanoramaView converts them once the image
                                                 * arrives.
                                                 */
                                                fun setMarkers(northOffset: Float, markers: List<Marker>) {
                                                    this.markers = markers
                                                        this.northRotation = (360 * (1 - northOffset)).toInt()

                                                        if (drawable == null) {
                                                            // After a failed load this still clears the raw
                                                            // markers, and the private setMarkers then returns
                                                            // because the drawable is null.
                                                            if (downloadTask?.status == AsyncTask.Status.FINISHED) {
                                                                setMarkers(this.drawable, true)
                                                            }
                                                        } else {
                                                            setMarkers(this.drawable, true)
                                                        }
                                                }

                                                fun setRawMarkers(rawMarkers: List<RawMarker>) {
                                                    // Copied into a mutable list because conversion
                                                    // later appends to it.
                                                    this.rawMarkers = rawMarkers.toMutableList()
                                                        if (drawable == null) {
                                                            // If the load is still running, startRendering picks
                                                            // these up when the GL view is built.
                                                            if (downloadTask?.status == AsyncTask.Status.FINISHED) {
                                                                mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers)
                                                            }
                                                        } else {
                                                            mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers)
                                                        }
                                                }

                                                /**
                                                 * Each overload wraps its source in a Photo tagged
                                                 * with the type the load task uses to choose the
                                                 * matching Glide load, and replaces any earlier
                                                 * listener.
                                                 */
                                                fun setImage(imageResource: Int, listener: StatusListener? = null) {
                                                    setImage(Photo(PhotoType.RESOURCE, imageResource), listener)
                                                }

                                                fun setImage(imageUrl: String, listener: StatusListener? = null) {
                                                    setImage(Photo(PhotoType.URL, imageUrl), listener)
                                                }

                                                fun setImage(drawable: Drawable, listener: StatusListener? = null) {
                                                    setImage(Photo(PhotoType.DRAWABLE, drawable), listener)
                                                }

                                                fun setImage(file: File, listener: StatusListener? = null) {
                                                    setImage(Photo(PhotoType.FILE, file), listener)
                                                }

                                                /**
                                                 * The old load is cancelled before startRender
                                                 * starts a new one, so only the newest photo reaches
                                                 * onPostExecute.
                                                 */
                                                private fun setImage(photo: Photo, listener: StatusListener? = null) {
                                                    this.photo = photo
                                                        statusListener = listener
                                                        cancelDownloadTask()
                                                        startRender()
                                                }

                                                /**
                                                 * Rebuilds the view and reloads the current photo
                                                 * with the new object; a running download is
                                                 * cancelled first.
                                                 */
                                                fun setObjectResource(objectResource: Int) {
                                                    // Clears the clouds and the raw markers like
                                                    // setImage does, so raw markers must be set again
                                                    // afterwards.
                                                    this.objectResource = objectResource
                                                        cancelDownloadTask()
                                                        startRender()
                                                }

                                                /**
                                                 * Inner, so it reads the view's context, listener
                                                 * and child views directly.
                                                 */
                                                @SuppressLint("StaticFieldLeak")
                                                inner class DownloadTask : AsyncTask<Photo, Void, Drawable>() {

                                                    protected override fun onPreExecute() {
                                                        super.onPreExecute()
                                                            progress?.visibility = View.VISIBLE
                                                            errorText?.visibility = View.GONE
                                                    }

                                                    /**
                                                     * Loads the first photo synchronously on the
                                                     * background thread, waiting at most 8 seconds, and
                                                     * reports success or error to the listener from that
                                                     * same thread. Any failure returns null.
                                                     */
                                                    protected override fun doInBackground(vararg photos: Photo): Drawable? {
                                                        val photo = photos[0]
                                                                var drawable: Drawable? = null
                                                                if (!isCancelled) {
                                                                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                        val request = Glide.with(context).asDrawable().apply(options)
                                                                        // Each cast must match the type the setImage
                                                                        // overload stored; a mismatch throws a
                                                                        // ClassCastException that none of the catch branches
                                                                        // below handles.
                                                                        val fileTypeRequest : RequestBuilder<Drawable> = when(photo.type){
                                                                                PhotoType.URL -> request.load(photo.file as String)
                                                                                        PhotoType.FILE -> request.load(photo.file as File)
                                                                                        PhotoType.RESOURCE -> request.load(photo.file as Int)
                                                                                        PhotoType.DRAWABLE -> request.load(photo.file as Drawable)
                                                                        }
                                                                            try {
                                                                                // A load taking longer than 8 seconds ends in the
                                                                                // TimeoutException branch.
                                                                                drawable = fileTypeRequest.submit().get(8, TimeUnit.SECONDS)
                                                                                        if (statusListener != null) {
                                                                                            statusListener?.onSuccess(drawable)
                                                                                        }
                                                                            } catch (e: InterruptedException) {
                                                                                e.printStackTrace()
                                                                                    if (statusListener != null) {
                                                                                        statusListener?.onError()
                                                                                    }
                                                                            } catch (e: ExecutionException) {
                                                                                e.printStackTrace()
                                                                                    if (statusListener != null) {
                                                                                        statusListener?.onError()
                                                                                    }
                                                                            } catch (e: TimeoutException) {
                                                                                e.printStackTrace()
                                                                                    if (statusListener != null) {
                                                                                        statusListener?.onError()
                                                                                    }
                                                                            }

                                                                        }
                                                        return drawable
                                                    }

                                                    /**
                                                     * A null drawable shows the error text instead of
                                                     * building the GL view; the progress bar is hidden
                                                     * either way.
                                                     */
                                                    override fun onPostExecute(drawable: Drawable?) {
                                                        super.onPostExecute(drawable)
                                                            if (!isCancelled) {
                                                                if (drawable != null) {
                                                                    initPanoramaView(drawable)
                                                                } else {
                                                                    errorText?.visibility = View.VISIBLE
                                                                }
                                                                progress?.visibility = View.GONE
                                                            }
                                                    }
                                                }

                                            }
