package pl.norririo.library.audio_manager_library.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences

class AudioguideManager(
    val audioTripRepository: AudioTripRepository,
    val visitedPlacesRepository: VisitedPlacesRepository,
    val currentPlacesRepository: CurrentPlacesRepository
) {

    inner class Database {

        /**
         * Method removes audio trip by id
         * @param tripId Trip id
         *
         * @return boolean value which informs about successful action.
         */
        suspend fun removeAudioTrip(tripId: Int): Boolean {
            // The repository returns a count of removed rows, so any count above zero means the
            // trip existed and was removed.
            return audioTripRepository.removeAudioTrip(tripId) != 0
        }

        /**
         * Method removes audio trip history by id
         * @param tripId Trip id
         *
         */
        suspend fun removeAudioTripHistory(tripId: Int) {
            visitedPlacesRepository.removeVisitedPlaces(tripId)
            // After the history is cleared, the current place goes back to the first place by
            // position, so the trip restarts.
            resetCurrentPlace(tripId)
        }

        /**
         * Method adds visited place by place id
         * @param tripId Trip id
         * @param placeItemId Id of place
         *
         * @return Int value which informs about successful action.
         */
        suspend fun addVisitedPlace(tripId: Int, placeItemId: Int): Int? {
            val visitedPlace = VisitedPlace(tripId, placeItemId)
            return visitedPlacesRepository.addVisitedPlace(visitedPlace)
        }

        /**
         * Method adds audio trip to database
         * @param tripId Trip id
         * @param tripName Name of trip
         * @param audioGuidePlaceList List of audio guide places attached to the audio trip
         */
        suspend fun addAudioTrip(tripId: Int, tripName: String, audioGuidePlaceList: List<AudioguidePlace>) {
            // The reset reads places back from the repository, so it must run after the insert.
            // Otherwise it would find no places and leave the current place as it was.
            updateAudioTrip(tripId, tripName, audioGuidePlaceList)
            resetCurrentPlace(tripId)
        }

        /**
         * Method updates audio trip in database
         * @param tripId Trip id
         * @param tripName Name of trip
         * @param audioGuidePlaceList List of audio guide places attached to the audio trip
         */
        suspend fun updateAudioTrip(tripId: Int, tripName: String, audioGuidePlaceList: List<AudioguidePlace>){
            // An update replaces the trip: the old row is removed and the whole trip is inserted
            // again with a freshly built place list. The current place is not reset here, so it
            // can point at a place the new list no longer has.
            removeAudioTrip(tripId)
            val trip = AudioTripWithPlaces(AudioTrip(tripId, tripName))
            trip.audioPlaces = prepareAudioList(tripId, audioGuidePlaceList)
            audioTripRepository.addAudioTripWithPlaces(trip)
        }

    }

    inner class GeneralManager {
        fun observeAudioTrips(): LiveData<List<AudioTripWithPlaces>> {
            return audioTripRepository.observeAudioTrips()
        }

        fun observeAudioTrip(tripId: Int): LiveData<AudioTripWithPlaces> {
            return audioTripRepository.observeAudioTrip(tripId)
        }

        fun observeVisitedPlaces(tripId: Int): LiveData<List<VisitedPlace>> {
            return visitedPlacesRepository.observeVisitedPlaces(tripId)
        }

        fun observeCurrentPlace(tripId: Int): LiveData<AudioPlace> {
            return audioTripRepository.observeCurrentAudioPlace(tripId)
        }

        /**
         * Method sets current place attached to trip and saves it in database
         * @param tripId Trip id
         * @param placeItemId Id of place attached to the trip
         * @param addPreviousPlacesToVisited If true, places before currentPlace  will be marked as visited
         */
        suspend fun setCurrentPlace(tripId: Int, placeItemId: Int, addPreviousPlacesToVisited: Boolean){
            val currentPlace = CurrentPlace(tripId, placeItemId)
            // The current place is saved before the flag is checked, so it changes even when no
            // places get marked as visited.
            currentPlacesRepository.setCurrentPlace(currentPlace)
            if(!addPreviousPlacesToVisited){
                return
            }
            val places = audioTripRepository.getAudioPlaces(tripId).sortedBy { it.position }
            val currentPlaceIndex = places.indexOfFirst { it.itemId == placeItemId  }
            // A placeItemId that is not one of the trip's places marks none. Example: positions
            // sorted as A, B, C, D with current C (index 2) marks A and B as visited. C itself is
            // not marked.
            if (currentPlaceIndex == -1) return
            val placesToAdd = places.subList(0, currentPlaceIndex)
            placesToAdd.forEach {
                Database().addVisitedPlace(tripId, it.itemId)
            }
        }

        /**
         * Method marks place (which is on current position of user) as visited
         * @param tripId Trip id
         */
        suspend fun addCurrentPlaceToVisited(tripId: Int) {
            val places = audioTripRepository.getAudioPlaces(tripId)
            // Returns without marking anything if no current place is stored or it is no longer
            // among the trip's places.
            val currentPlace = currentPlacesRepository.getCurrentPlace(tripId)?: return
            val currentAudioPlace = places.firstOrNull { it.itemId == currentPlace.itemId }?: return
            Database().addVisitedPlace(tripId, currentAudioPlace.itemId)
        }

        /**
         * Method sets next place from list by specific placeItemId. If place was last, setting won't happen
         * @param tripId Trip id
         * @param placeItemId Place to indicate the next one on list
         * @param addPreviousPlacesToVisited If true, places before currentPlace  will be marked as visited
         */
        suspend fun moveToTheNext(tripId: Int, placeItemId: Int, addPreviousPlacesToVisited: Boolean = true) {
            val places = audioTripRepository.getAudioPlaces(tripId)
            // Places are taken in repository order here, not sorted by position as in
            // setCurrentPlace.
            val index = places.indexOfFirst { it.itemId == placeItemId }
            if(index == -1){
                return
            } else if(index >= places.size-1){
                // On the last place nothing happens, including no visited marking.
                return
            }
            val nextPlace = places[index+1]
            setCurrentPlace(tripId, nextPlace.itemId, addPreviousPlacesToVisited)
        }
        /**
         * Method sets next place from list. If place was last, setting won't happen
         * @param tripId Trip id
         * @param addPreviousPlacesToVisited If true, places before currentPlace  will be marked as visited
         */
        suspend fun moveToTheNextTripPosition(tripId: Int, addPreviousPlacesToVisited: Boolean = true) {
            val places = audioTripRepository.getAudioPlaces(tripId)
            val currentPlace = currentPlacesRepository.getCurrentPlace(tripId)
            // With no stored current place, the index starts at 0, so the current place moves to
            // the second place (index 1), not the first.
            var index = 0
            if(currentPlace != null){
                index = places.indexOfFirst { it.itemId == currentPlace.itemId }
            }
            if(index == -1){
                return
            } else if(index < places.size-1){
                val nextPlace = places[index+1]
                setCurrentPlace(tripId, nextPlace.itemId, addPreviousPlacesToVisited)
            } else if(addPreviousPlacesToVisited && index == places.size-1){
                places.forEach {
                    Database().addVisitedPlace(tripId, it.itemId)
                }
                return
            }
        }
    }

    /**
     * Binds one trip id, makes it the trip that AudioGuideLocationService checks, and hands each
     * call to a new GeneralManager, which keeps no state of its own.
     */
    inner class ActiveTripManager(val tripId: Int){

        init {
            AudioGuidePreferences.activeTripId = tripId
        }

        fun observeAudioTrip(): LiveData<AudioTripWithPlaces>{
            return GeneralManager().observeAudioTrip(tripId)
        }

        fun observeVisitedPlaces(): LiveData<List<VisitedPlace>>{
            return GeneralManager().observeVisitedPlaces(tripId)
        }

        fun observeCurrentPlace(): LiveData<AudioPlace>{
            return GeneralManager().observeCurrentPlace(tripId)
        }

        fun observeNewAudioPlace(): MutableLiveData<AudioPlace?> {
            // This is the one shared object from AudioGuidePreferences and is not filtered by this
            // trip's id.
            return AudioGuidePreferences.newAudioPlace
        }

        /**
         * Method sets current place attached to trip and saves it in database
         * @param placeItemId Id of place attached to the trip
         * @param addPreviousPlacesToVisited If true, places before currentPlace  will be marked as visited
         */
        suspend fun setCurrentPlace(placeItemId: Int, addPreviousPlacesToVisited: Boolean){
            GeneralManager().setCurrentPlace(tripId, placeItemId, addPreviousPlacesToVisited)
        }

        /**
         * Method sets next place from list by specific placeItemId. If place was last, setting won't happen
         * @param placeItemId Place to indicate the next one on list
         * @param addPreviousPlacesToVisited If true, places before currentPlace will be marked as visited
         */
        suspend fun moveToTheNext(placeItemId: Int, addPreviousPlacesToVisited: Boolean = true) {
            GeneralManager().moveToTheNext(tripId, placeItemId, addPreviousPlacesToVisited)
        }

        /**
         * Method sets next place from list. If place was last, setting won't happen
         * @param addPreviousPlacesToVisited If true, places before currentPlace  will be marked as visited
         */
        suspend fun moveToTheNextTripPosition(addPreviousPlacesToVisited: Boolean = true) {
            GeneralManager().moveToTheNextTripPosition(tripId, addPreviousPlacesToVisited)
        }

        /**
         * Method marks place (which is on current position of user) as visited
         */
        suspend fun addCurrentPlaceToVisited(){
            GeneralManager().addCurrentPlaceToVisited(tripId)
        }
    }

    /**
     * Method converts AudioguidePlace list to AudioPlace list
     */
    private fun prepareAudioList(tripId: Int, audioGuidePlaceList: List<AudioguidePlace>): List<AudioPlace> {
        return audioGuidePlaceList.map {
            val audioPlace: AudioPlace = AudioPlace(
                name = it.name,
                latitude = it.latitude,
                longitude = it.longitude,
                locationRadius = it.locationRadius,
                beaconId = it.beaconId,
                itemId = it.itemId,
                position = it.position,
                tripId = tripId
            )
            when(it.type){
                // The file value must match the type: a String for URL and FILE, an Int for
                // RESOURCE. Otherwise the cast throws a ClassCastException. URL and FILE both
                // store the value as a uri.
                AudioType.URL -> audioPlace.uri = it.file as String
                AudioType.RESOURCE -> audioPlace.resourceId = it.file as Int
                AudioType.FILE -> audioPlace.uri = it.file as String
            }
            return@map audioPlace
        }
    }

    /**
     * Method resets current place and set it to first place of trip
     * @param tripId Trip id
     */
    private suspend fun resetCurrentPlace(tripId: Int) {
        // With no places this returns before removing anything, so an existing current place is
        // left as it is. When places exist, the old current place is removed first and the new one
        // is set after.
        val defaultPlace = audioTripRepository.getAudioPlaces(tripId).sortedBy { it.position }.firstOrNull()?: return
        currentPlacesRepository.removeCurrentPlaces(tripId)
        val currentPlace = CurrentPlace(tripId, defaultPlace.itemId)
        currentPlacesRepository.setCurrentPlace(currentPlace)
    }

}
