package pl.norririo.library.lifecycledObject

class ClearLifecycledObject<T>(
    private var dataObject: T?
): LifecycledObject<T> {

    // Hands out the object once and then forgets it
    override fun getObject(): T? {
        val currentObject = dataObject
        dataObject = null
        return currentObject
    }

    /**
     * Reads without consuming, so a later getObject still returns the object.
     */
    override fun peekObject(): T? {
        return dataObject
    }
}
