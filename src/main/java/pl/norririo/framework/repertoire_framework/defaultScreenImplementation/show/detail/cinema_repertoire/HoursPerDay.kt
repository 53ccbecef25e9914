package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import java.util.Date

/**
 * The times a show is on in a cinema on [day].
 */
data class HoursPerDay(val day: Date, val hours: List<Date>)
