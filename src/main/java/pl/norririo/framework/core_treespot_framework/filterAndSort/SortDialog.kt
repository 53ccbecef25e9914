/*
 * Builds one choiceView row for each option in the arguments. pick stores the tapped option, emits
 * its name and closes the dialog. gatherSortOption returns the stored option, or else the first
 * option from the arguments. choiceView, shared with OrderDialog, makes a padded 18sp text row
 * that runs a callback on click.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.extensions.getSortOptions
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick

/**
 * Lists the sort options of its arguments (putSortOptions); a tap picks one. Until then the first
 * one counts as picked.
 */
class SortDialog : DialogFragment(), SortView {

    private var picked: CollectionSortOption? = null

    /**
     * Emits only on a tap; the first option, counted as picked by default, never has its name
     * emitted.
     */
    private val titleSubject = BehaviorSubject.create<String>()

    /** The name of each option picked. */
    val buttonTitleEmitter: Observable<String> = titleSubject

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            requireArguments().getSortOptions().forEach { option ->
                addView(choiceView(this, option.name) { pick(option) })
            }
        }

    private fun pick(option: CollectionSortOption) {
        // Stored before the emission, so gatherSortOption already returns this option when its
        // name is emitted.
        picked = option
        titleSubject.onNext(option.name)
        dismiss()
    }

    /**
     * Null only when nothing was picked and the arguments are missing or hold no option.
     */
    override fun gatherSortOption(): CollectionSortOption? = picked ?: arguments?.getSortOptions()?.firstOrNull()
}

/**
 * A row of a choice dialog.
 */
internal fun choiceView(parent: ViewGroup, text: String, onPick: () -> Unit): TextView =
    TextView(parent.context).apply {
        this.text = text
        textSize = 18f
        parent.dip(16).let { setPadding(it, it, it, it) }
        onClick { onPick() }
    }
