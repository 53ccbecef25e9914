package pl.norririo.framework.core_database.filterer

interface Filterer {

    /** Filters the collection kept under a tag. */
    interface OnCollection<T> {
        fun filter(tag: String, predicate: (T) -> Boolean): List<T>
    }
}
