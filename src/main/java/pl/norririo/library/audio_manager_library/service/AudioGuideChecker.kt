/*
 * Decides whether a place may be played: isVisited matches visited records by itemId, and
 * checkOrder applies the ordering rule fixed by the mode given to the constructor.
 */
package pl.norririo.library.audio_manager_library.service

import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.VisitedPlace

internal class AudioGuideChecker(private val audioGuideMode: AudioguideMode) {
    fun isVisited(visitedPlaces: List<VisitedPlace>, audioPlace: AudioPlace): Boolean {
        return visitedPlaces.any { it.itemId == audioPlace.itemId }
    }

    fun checkOrder(audioTrip: AudioTripWithPlaces, currentPlaceId: Int?, newAudioPlace: AudioPlace): Boolean {
        return when (audioGuideMode) {
            AudioguideMode.WITH_ORDER -> {
                // Ordered mode rejects every place until a current place has been set.
                if (currentPlaceId == null) {
                    false
                } else {
                    val newAudioPlaceIndex = audioTrip.audioPlaces?.indexOfFirst { it.itemId == newAudioPlace.itemId }
                    val currentPlaceIdIndex = audioTrip.audioPlaces?.indexOfFirst { it.itemId == currentPlaceId }
                    // When the current place is not part of the trip, only the first place is allowed
                    if (currentPlaceIdIndex == -1) {
                        return newAudioPlaceIndex == 0
                    }
                    // Passes only when the new place has the same index as the current one: with
                    // the current place at index 2, index 2 passes and 3 fails. A null audioPlaces
                    // list makes both indices null, which also passes.
                    return currentPlaceIdIndex == newAudioPlaceIndex
                }
            }
            AudioguideMode.WITHOUT_ORDER -> {true}
        }

    }
}
