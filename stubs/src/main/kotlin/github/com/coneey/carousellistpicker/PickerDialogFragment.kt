// Stand-in for coneey's CarouselListPicker PickerDialogFragment (github.com.coneey.carousellistpicker; no registry
// serves it): a dialog that lists items in a snapping carousel and emits the one tapped.
package github.com.coneey.carousellistpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.Subject

abstract class PickerDialogFragment<T : Any> : DialogFragment() {

    /** The dialog's layout; it holds the RecyclerView [recyclerViewId]. */
    abstract val getLayoutId: Int
    abstract val recyclerViewId: Int

    /** Gets each picked item. */
    abstract val subject: Subject<T>

    /** The item at an index of the list that [carouselAdapter] wraps. */
    abstract val itemGetter: (Int) -> T
    abstract val carouselAdapter: CarouselAdapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId, container, false)

    /** A tap on an item emits it to [subject] and closes the dialog. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(recyclerViewId)
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = carouselAdapter
        LinearSnapHelper().attachToRecyclerView(list)
        list.scrollToPosition(carouselAdapter.startPosition)
        carouselAdapter.onItemClick = { index ->
            subject.onNext(itemGetter(index))
            dismiss()
        }
    }
}
