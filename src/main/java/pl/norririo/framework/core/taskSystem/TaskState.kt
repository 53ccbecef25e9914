package pl.norririo.framework.core.taskSystem

/**
 * What a running task reports: its name and its progress in percent.
 */
data class TaskState(
    val name: String,
    val progress: Int = 0
) {
    private var shown = true

    /**
     * False tells the views to hide their progress bar, e.g. once the service stops.
     */
    val showInProgressBar: Boolean get() = shown

    fun setShowInProgressBar(show: Boolean) {
        shown = show
    }

    companion object {
        /**
         * Percent of the work done before item index of size, e.g. 0 for the first item.
         */
        fun calcProgress(index: Int, size: Int): Int = if (size == 0) 100 else index * 100 / size
    }
}
