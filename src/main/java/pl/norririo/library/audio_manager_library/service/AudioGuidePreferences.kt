/*
 * Shared process-wide state: active trip id, observable newly reached place, and ordering mode,
 * unordered by default.
 */
package pl.norririo.library.audio_manager_library.service

import androidx.lifecycle.MutableLiveData
import pl.norririo.library.audio_manager_library.model.AudioPlace

internal object AudioGuidePreferences {
    var activeTripId = 0
    val newAudioPlace = MutableLiveData<AudioPlace?>()
    var mode = AudioguideMode.WITHOUT_ORDER
}
