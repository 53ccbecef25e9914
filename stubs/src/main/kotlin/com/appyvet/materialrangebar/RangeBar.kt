// Stand-in for Material Range Bar's RangeBar (com.appyvet.materialrangebar; the served versions call their listener
// with three methods, the code passes a one-method lambda): a bar of ticks with two pins dragged along it.
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Ticks run from [tickStart] to [tickEnd] every [tickInterval]; the pins sit on ticks, the left one never past the
 * right one. As a seek bar ([setRangeBarEnabled] false) only the right pin shows and the left one stays on the first
 * tick. Setting the tick range puts the pins at its ends.
 */
class RangeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnRangeBarChangeListener {
        fun onRangeChangeListener(
            rangeBar: RangeBar,
            leftPinIndex: Int,
            rightPinIndex: Int,
            leftPinValue: String,
            rightPinValue: String
        )
    }

    var tickStart = 0f
        set(value) {
            field = value
            resetPins()
        }
    var tickEnd = 5f
        set(value) {
            field = value
            resetPins()
        }
    var tickInterval = 1f
        set(value) {
            field = value
            resetPins()
        }

    val tickCount: Int get() = maxOf(1, ((tickEnd - tickStart) / tickInterval).toInt() + 1)

    var leftIndex = 0
        private set
    var rightIndex = tickCount - 1
        private set

    val leftPinValue: String get() = pinValue(leftIndex)
    val rightPinValue: String get() = pinValue(rightIndex)

    private var isRangeBar = true
    private var listener: OnRangeBarChangeListener? = null
    private var draggedLeft: Boolean? = null

    private val density = resources.displayMetrics.density
    private val pinRadius = 10 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 2 * density
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0, 121, 107)
        strokeWidth = 4 * density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }

    /** True: a range bar with two pins; false: a seek bar with only the right pin. */
    fun setRangeBarEnabled(isRangeBar: Boolean) {
        this.isRangeBar = isRangeBar
        if (!isRangeBar) leftIndex = 0
        notifyChange()
        invalidate()
    }

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener?) {
        this.listener = listener
    }

    private fun pinValue(index: Int): String {
        val value = if (index == tickCount - 1) tickEnd else tickStart + index * tickInterval
        return if (value == ceil(value)) value.toInt().toString() else value.toString()
    }

    private fun resetPins() {
        leftIndex = 0
        rightIndex = tickCount - 1
        notifyChange()
        invalidate()
    }

    private fun notifyChange() {
        listener?.onRangeChangeListener(this, leftIndex, rightIndex, leftPinValue, rightPinValue)
    }

    private val barLeft get() = paddingLeft + pinRadius * 2
    private val barRight get() = width - paddingRight - pinRadius * 2
    private val barY get() = height - paddingBottom - pinRadius * 2

    private fun tickX(index: Int): Float =
        if (tickCount == 1) barLeft else barLeft + (barRight - barLeft) * index / (tickCount - 1)

    private fun nearestTick(x: Float): Int =
        if (tickCount == 1) 0 else ((x - barLeft) / (barRight - barLeft) * (tickCount - 1)).roundToInt().coerceIn(0, tickCount - 1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wantedHeight = (paddingTop + paddingBottom + 2 * pinRadius + textPaint.textSize * 2 + 2 * pinRadius).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawLine(barLeft, barY, barRight, barY, barPaint)
        val left = tickX(leftIndex)
        val right = tickX(rightIndex)
        canvas.drawLine(left, barY, right, barY, rangePaint)
        if (isRangeBar) drawPin(canvas, left, leftPinValue)
        drawPin(canvas, right, rightPinValue)
    }

    private fun drawPin(canvas: Canvas, x: Float, value: String) {
        canvas.drawCircle(x, barY, pinRadius, rangePaint)
        canvas.drawText(value, x, barY - pinRadius * 2, textPaint)
    }

    /** A press takes the nearer pin; moving it snaps it to the nearest tick and tells the listener of each change. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggedLeft = isRangeBar && abs(event.x - tickX(leftIndex)) < abs(event.x - tickX(rightIndex))
                parent?.requestDisallowInterceptTouchEvent(true)
                moveDraggedPin(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveDraggedPin(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveDraggedPin(event.x)
                draggedLeft = null
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun moveDraggedPin(x: Float) {
        val left = draggedLeft ?: return
        val tick = nearestTick(x)
        val newLeft = if (left) tick.coerceAtMost(rightIndex) else leftIndex
        val newRight = if (left) rightIndex else tick.coerceAtLeast(leftIndex)
        if (newLeft == leftIndex && newRight == rightIndex) return
        leftIndex = newLeft
        rightIndex = newRight
        notifyChange()
        invalidate()
    }
}
