// Stand-in for coneey's RxAudioManager media manager (github.com.coneey.rxaudiomanager; no registry serves it): plays
// one sound, a file of the app or a stream, through android.media.MediaPlayer and tells its state through Rx.
package github.com.coneey.rxaudiomanager

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.concurrent.TimeUnit

class MediaManager internal constructor(private val context: Context) {

    enum class State { IDLE, PREPARING, READY, PLAYING, PAUSED, COMPLETED, ERROR }

    private var player: MediaPlayer? = null
    private var playWhenReady = false
    private val stateSubject = BehaviorSubject.createDefault(State.IDLE)

    /** The player's state; a new subscriber gets the current one first. */
    val state: Observable<State> = stateSubject.hide()

    private val currentState: State get() = stateSubject.value ?: State.IDLE

    private val prepared: Boolean
        get() = currentState in setOf(State.READY, State.PLAYING, State.PAUSED, State.COMPLETED)

    /** The sound's length in milliseconds; -1 until it is loaded. */
    val duration: Int get() = if (prepared) player?.duration ?: -1 else -1

    /** Where the sound is, in milliseconds. */
    val currentPosition: Int get() = if (prepared) player?.currentPosition ?: 0 else 0

    /** The position, on the main thread, twice a second while playing. */
    val progress: Observable<Int> = Observable.interval(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .filter { currentState == State.PLAYING }
        .map { currentPosition }

    /** Loads a file of the app's files directory; [path] is relative to it (e.g. "audio/42.mp3"). */
    fun loadInternalFileMusic(path: String) = load { it.setDataSource(File(context.filesDir, path).absolutePath) }

    fun loadStreamMusic(url: String) = load { it.setDataSource(context, Uri.parse(url)) }

    /** Starts or resumes; while the sound is still loading it starts once loaded. */
    fun play() {
        when (currentState) {
            State.READY, State.PAUSED, State.COMPLETED -> {
                player?.start()
                stateSubject.onNext(State.PLAYING)
            }
            State.PREPARING -> playWhenReady = true
            else -> Unit
        }
    }

    fun pause() {
        playWhenReady = false
        if (currentState == State.PLAYING) {
            player?.pause()
            stateSubject.onNext(State.PAUSED)
        }
    }

    fun seekTo(millis: Int) {
        if (prepared) player?.seekTo(millis)
    }

    /** Stops and frees the player; a later load starts afresh. */
    fun release() {
        player?.release()
        player = null
        playWhenReady = false
        stateSubject.onNext(State.IDLE)
    }

    private fun load(setSource: (MediaPlayer) -> Unit) {
        release()
        val newPlayer = MediaPlayer()
        player = newPlayer
        newPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        newPlayer.setOnPreparedListener {
            stateSubject.onNext(State.READY)
            if (playWhenReady) play()
        }
        newPlayer.setOnCompletionListener { stateSubject.onNext(State.COMPLETED) }
        newPlayer.setOnErrorListener { _, _, _ ->
            stateSubject.onNext(State.ERROR)
            true
        }
        try {
            setSource(newPlayer)
            stateSubject.onNext(State.PREPARING)
            newPlayer.prepareAsync()
        } catch (e: Exception) {
            stateSubject.onNext(State.ERROR)
        }
    }
}
