package pl.norririo.framework.core_treespot_framework.collectionSort

/**
 * A named way to sort a list shown to the user; [id] tells it from the others of the list.
 */
class CollectionComparator<T>(
        val name: String,
        val id: Int,
        val reversed: Boolean,
        private val compare: (T, T) -> Int
) : Comparator<T> {

    override fun compare(first: T, second: T): Int = if (reversed) compare.invoke(second, first) else compare.invoke(first, second)

    fun createCollectionSortOption() = CollectionSortOption(name, id)
}
