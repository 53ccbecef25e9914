/*
 * Fills a show's views from a Show. bind calls a handler for each view the layout provides and
 * skips views that are missing. Empty text, a zero year or duration, and null dates hide their
 * views. The slash separator is made visible at the start of every bind, and handleProductionYear
 * or handleGenre hides it again when the year or genre is missing.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.units_library.time.Minute

open class BaseShowBinder(itemView: View){

    protected open val titleTextView: TextView? = itemView.findViewById(R.id.title)
    protected open val imageImageView: ImageView? = itemView.findViewById(R.id.image)
    protected open val productionYearTextView: TextView? = itemView.findViewById(R.id.production_year)
    protected open val genreTextView: TextView? = itemView.findViewById(R.id.genre)
    protected open val slashTextView: TextView? = itemView.findViewById(R.id.slash)
    protected open val durationTextView: TextView? = itemView.findViewById(R.id.duration)
    protected open val originalTitleTextView: TextView? = itemView.findViewById(R.id.original_title)
    protected open val countryTextView: TextView? = itemView.findViewById(R.id.country)
    protected open val directorTextView: TextView? = itemView.findViewById(R.id.director)
    protected open val scenarioTextView: TextView? = itemView.findViewById(R.id.scenario)
    protected open val cinematographyTextView: TextView? = itemView.findViewById(R.id.cinematography)
    protected open val musicTextView: TextView? = itemView.findViewById(R.id.music)
    protected open val authorTextView: TextView? = itemView.findViewById(R.id.author)
    protected open val costumesTextView: TextView? = itemView.findViewById(R.id.costumes)
    protected open val castTextView: TextView? = itemView.findViewById(R.id.cast)
    protected open val releaseDateTextView: TextView? = itemView.findViewById(R.id.release_date)
    protected open val releaseDatePlTextView: TextView? = itemView.findViewById(R.id.release_date_pl)

    fun bind(show: Show) {

        // The slash is reset first because a recycled view may still have it hidden from an
        // earlier show. The handlers below can only hide it, never show it.
        slashTextView?.visibility = View.VISIBLE

        titleTextView?.let { handleTitle(it, show.title) }
        productionYearTextView?.let { handleProductionYear(it, show.productionYear) }
        genreTextView?.let { handleGenre(it, show.genre) }
        imageImageView?.let { handleImage(it, show) }
        durationTextView?.let { handleDurationText(it, show.duration) }
        originalTitleTextView?.let { handleInfoText(it, R.string.original_title, show.originalTitle) }
        countryTextView?.let { handleInfoText(it, R.string.country, show.country) }
        directorTextView?.let { handleInfoText(it, R.string.director, show.director) }
        scenarioTextView?.let { handleInfoText(it, R.string.scenario, show.writer) }
        cinematographyTextView?.let { handleInfoText(it, R.string.cinematography2, show.cinematography) }
        musicTextView?.let { handleInfoText(it, R.string.music, show.music) }
        authorTextView?.let { handleInfoText(it, R.string.author, show.author) }
        costumesTextView?.let { handleInfoText(it, R.string.costumes, show.design) }
        castTextView?.let { handleInfoText(it, R.string.cast, show.cast) }
        releaseDateTextView?.let { handleDate(it, R.string.release_date2, show.releaseDate) }
        releaseDatePlTextView?.let { handleDate(it, R.string.release_date_in_poland, show.releaseDatePl) }
    }

    /**
     * The title is shown as given, even when empty, and its visibility is left unchanged.
     */
    open fun handleTitle(textView: TextView, title: String) {
        textView.text = title
    }

    /**
     * Zero stands for an unknown year. Hiding the year also hides the slash separator.
     */
    open fun handleProductionYear(textView: TextView, productionYear: Int) {

        if(productionYear != 0) {

            textView.visibility = View.VISIBLE
            textView.text = productionYear.toString()
        } else {

            textView.visibility = View.GONE
            slashTextView?.visibility = View.GONE
        }
    }

    open fun handleGenre(textView: TextView, genre: String) {

        // An empty genre hides both the genre and the slash, just as a missing year does.
        if(genre.isNotEmpty()) {

            textView.visibility = View.VISIBLE
            textView.text = genre
        } else {

            textView.visibility = View.GONE
            slashTextView?.visibility = View.GONE
        }
    }

    open fun handleImage(imageView: ImageView, show: Show) {

        BaseTreespotApplication.imageManager.loadItemPicture(show.photoId, imageView, ImageSize.MEDIUM)
    }

    /**
     * The string resource is used as a label before the value. For example, a label reading
     * "Country" with the value "France" gives "Country: France". An empty value hides the view.
     */
    open fun handleInfoText(textView: TextView, resourceId: Int, title: String) {

        if(title.isNotEmpty()) {

            textView.visibility = View.VISIBLE
            textView.text = BaseTreespotApplication.application.getString(resourceId) + ": " + title
        } else {

            textView.visibility = View.GONE
        }
    }

    /**
     * Visibility depends on the value after toInt. The shown text is the Minute's own string form
     * followed by " min".
     */
    open fun handleDurationText(textView: TextView, duration: Minute) {

        if(duration.value.toInt() != 0) {

            textView.visibility = View.VISIBLE
            textView.text = "$duration min"

        } else {

            textView.visibility = View.GONE
        }
    }

    /**
     * A new formatter is made on each call, using the default locale and time zone. After the
     * label, the date is written as day, month and four-digit year, joined by dashes.
     */
    open fun handleDate(textView: TextView, resourceId: Int, date: Date?) {

        if(date != null) {

            val sdf = SimpleDateFormat("dd-MM-yyyy")
            textView.visibility = View.VISIBLE
            textView.text = BaseTreespotApplication.application.getString(resourceId) + ": " + sdf.format(date)
        } else {

            textView.visibility = View.GONE
        }
    }
}
