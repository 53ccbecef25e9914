/*
 * Draws a route's altitude profile as a shaded line and lets a touch pick one of its points.
 * Setting points works out the cumulative distances and the altitude span once and clears any
 * pick. onDraw and onTouchEvent then both place each point through x and y from these cached
 * values.
 */
package library.admistad.pl.map_library.HeightProfile

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * The altitudes of a route's points over the distance walked, lowest point at the bottom, highest at the top.
 * A touch picks the nearest point, marks it and tells [onPointPicked].
 */
class HeightProfile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var points: List<LatLngAlt> = emptyList()
        set(value) {
            field = value
            // Gives the distance from the first point, one entry per point: for legs of 100 and 50
            // m the fold yields 0, 0, 100, 150, and drop(1) leaves 0, 100, 150.
            distances = value.indices.runningFold(0.0) { sum, i -> if (i == 0) sum else sum + value[i - 1].distanceToPoint(value[i]) }.drop(1)
            minAltitude = value.minOfOrNull { it.altitude } ?: 0.0
            // An empty or flat route gets a span of 1 instead of 0, so y never divides by zero,
            // and a flat route lies on the bottom edge.
            altitudeRange = ((value.maxOfOrNull { it.altitude } ?: 0.0) - minAltitude).takeIf { it > 0 } ?: 1.0
            pickedIndex = null
            invalidate()
        }

    var onPointPicked: ((LatLngAlt) -> Unit)? = null

    private var distances: List<Double> = emptyList()
    private var minAltitude = 0.0
    private var altitudeRange = 1.0
    private var pickedIndex: Int? = null

    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 46, 125, 50) }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(46, 125, 50)
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(198, 40, 40) }

    fun clearPickedPoint() {
        pickedIndex = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2) return
        val line = Path()
        points.indices.forEach { if (it == 0) line.moveTo(x(it), y(it)) else line.lineTo(x(it), y(it)) }
        val fill = Path(line).apply {
            lineTo(x(points.lastIndex), (height - paddingBottom).toFloat())
            lineTo(x(0), (height - paddingBottom).toFloat())
            close()
        }
        canvas.drawPath(fill, fillPaint)
        canvas.drawPath(line, linePaint)
        pickedIndex?.let {
            canvas.drawLine(x(it), paddingTop.toFloat(), x(it), (height - paddingBottom).toFloat(), markerPaint)
            canvas.drawCircle(x(it), y(it), 4 * density, markerPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.size < 2) return false
        // The nearest point is chosen by horizontal distance only, and the callback fires only
        // when the pick changes, so dragging within one point calls it once.
        val index = points.indices.minByOrNull { Math.abs(x(it) - event.x) } ?: return false
        if (index != pickedIndex) {
            pickedIndex = index
            invalidate()
            onPointPicked?.invoke(points[index])
        }
        return true
    }

    /**
     * Places a point by its share of the total distance across the width inside the padding: at
     * 100 of 150 m in a 300 px area, x is paddingLeft + 200. A zero total puts every point on the
     * left edge.
     */
    private fun x(index: Int): Float =
        paddingLeft + (width - paddingLeft - paddingRight) * (distances[index] / (distances.last().takeIf { it > 0 } ?: 1.0)).toFloat()

    /**
     * Inverted because canvas y grows downward, so the lowest altitude sits on the bottom edge.
     */
    private fun y(index: Int): Float =
        paddingTop + (height - paddingTop - paddingBottom) * (1 - (points[index].altitude - minAltitude) / altitudeRange).toFloat()
}
