/*
 * Finds the place of a trip that the user has just reached. checkLocation loads the trip, its
 * current place and its visited places for one tripId, then tests each place for distance, order
 * through AudioGuideChecker, and earlier visits.
 */
package pl.norririo.library.audio_manager_library.service

import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

internal class AudioGuideLocationChecker(
    audioGuideMode: AudioguideMode,
    private val audioTripRepository: AudioTripRepository,
    private val visitedPlacesRepository: VisitedPlacesRepository,
    private val currentPlacesRepository: CurrentPlacesRepository
) {
    private val audioGuideChecker = AudioGuideChecker(audioGuideMode)

    suspend fun checkLocation(tripId: Int, location: LatLngAlt): AudioPlace? {
        val audioTrip: AudioTripWithPlaces? = audioTripRepository.getAudioTrip(tripId)
        val currentPlace: CurrentPlace? = currentPlacesRepository.getCurrentPlace(tripId)
        val currentPlaceId: Int? = currentPlace?.itemId
        // Missing visited data counts as no visits, so no place is excluded for that reason.
        val visitedPlaces: List<VisitedPlace> = visitedPlacesRepository.getVisitedPlaces(tripId) ?: listOf()

        if (audioTrip == null) return null
        if (audioTrip.audioPlaces == null) return null

        // Returns the first place in list order that passes all three checks, or null if none
        // does. isNearBy runs first, so the order and visit checks only see places in range.
        return audioTrip.audioPlaces?.find {
            isNearBy(location, it) &&
                    audioGuideChecker.checkOrder(audioTrip, currentPlaceId, it) &&
                    !audioGuideChecker.isVisited(visitedPlaces, it)

        }
    }

    private fun isNearBy(location: LatLngAlt, place: AudioPlace): Boolean {
        return place.getLocation()?.let {
            // The bound is inclusive: a place exactly locationRadius away still counts, and a
            // place without a location never does.
            location.distanceToPoint(it) <= place.locationRadius
        } ?: false
    }
}
