package pl.norririo.library.audio_manager_library.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import github.com.coneey.rxaudiomanager.MediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.library.audio_manager_library.R

/**
 * Plays one sound through a MediaManager: a play/pause button and a seek bar. The sound is loaded
 * by the block given to [loadOnStart] at the first play, so its source is chosen then. The sound
 * stops when the player leaves the screen.
 */
class AudioPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val playButton = ImageButton(context)
    private val seekBar = SeekBar(context)

    private var loader: (MediaManager) -> Unit = {}
    private var mediaManager: MediaManager? = null
    /** Whether this player has loaded its sound into the manager, which other players share. */
    private var loaded = false
    private var playing = false
    private val disposables = CompositeDisposable()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        playButton.setImageResource(android.R.drawable.ic_media_play)
        playButton.contentDescription = context.getString(R.string.audio_play)
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        playButton.setOnClickListener { toggle() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && loaded) mediaManager?.seekTo(progress)
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    /** [loader] loads the sound into the manager it gets (loadInternalFileMusic, loadStreamMusic). */
    fun loadOnStart(loader: (MediaManager) -> Unit) {
        this.loader = loader
    }

    fun prepare(mediaManager: MediaManager) {
        disposables.clear()
        this.mediaManager = mediaManager
        loaded = false
        disposables.add(mediaManager.state.observeOn(AndroidSchedulers.mainThread()).filter { loaded }.subscribe { state ->
            playing = state == MediaManager.State.PLAYING
            playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            playButton.contentDescription = context.getString(if (playing) R.string.audio_pause else R.string.audio_play)
            if (mediaManager.duration > 0) seekBar.max = mediaManager.duration
        })
        disposables.add(mediaManager.progress.filter { loaded }.subscribe { seekBar.progress = it })
    }

    private fun toggle() {
        val manager = mediaManager ?: return
        if (playing) manager.pause()
        else {
            if (!loaded) {
                loaded = true
                loader(manager)
            }
            manager.play()
        }
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        if (loaded) mediaManager?.release()
        loaded = false
        super.onDetachedFromWindow()
    }
}
