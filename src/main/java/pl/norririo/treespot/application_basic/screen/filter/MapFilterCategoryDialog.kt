/*
 * A category dialog that, once dismissed, pushes its gathered filter option, if there is one, to
 * the view model and always signals the dismissal.
 */
package pl.norririo.treespot.application_basic.screen.filter

class MapFilterCategoryDialog : FilterCategoryDialog()  {

    override fun dismiss() {
        super.dismiss()
        gatherFilterOptions()?.also {
            viewModel.filterSubject.onNext(listOf(it))
        }

        viewModel.dismissedDialogSubject.onNext(true)
    }
}
