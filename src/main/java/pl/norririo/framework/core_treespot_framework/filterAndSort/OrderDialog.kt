/*
 * Shows two rows built by choiceView. A tap stores whether the order is reversed, emits the row's
 * label to buttonTitleEmitter and closes the dialog. isOrderReversed reads the stored flag, so the
 * panel can ask for it at any time.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.R

/**
 * Picks ascending or descending order for the sort; ascending until picked.
 */
class OrderDialog : DialogFragment(), OrderView {

    private var reversed = false

    /**
     * A BehaviorSubject, so a subscriber that arrives later still gets the last picked label;
     * there is no emission before the first pick.
     */
    private val titleSubject = BehaviorSubject.create<String>()

    /** The name of each order picked. */
    val buttonTitleEmitter: Observable<String> = titleSubject

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(false to R.string.ascending, true to R.string.descending).forEach { (reverse, name) ->
                addView(choiceView(this, getString(name)) {
                    // Set before the emission, so isOrderReversed already gives the new order when
                    // the label is emitted.
                    reversed = reverse
                    titleSubject.onNext(getString(name))
                    dismiss()
                })
            }
        }

    override fun isOrderReversed(): Boolean = reversed
}
