// The accessors that Kotlin Android Extensions would generate for layout fragment_list_legacy_category (that compiler
// plugin does not exist for Maven): the views of a fragment's view by id.
package kotlinx.android.synthetic.main.fragment_list_legacy_category

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.treespot.application_basic.R

val Fragment.category_list: RecyclerView
    get() = requireView().findViewById(R.id.category_list)
