package pl.norririo.library.lifecycledObject

class CountLifecycledObject<T>(
    private var dataObject: T?,
    var count: Int
): LifecycledObject<T> {

    /**
     * Counts below 1 are rejected, so at least one getObject returns the stored value.
     */
    init {
        if(count < 1){
            throw IllegalStateException("Count cannot be lower than 1")
        }
    }

    // Object is dropped once it has been handed out count times
    override fun getObject(): T? {
        val currentObject = dataObject
        count--
        if(count == 0) dataObject = null
        return currentObject
    }

    override fun peekObject(): T? {
        return dataObject
    }
}
