/*
 * Holder contract; the implementations here release the value only through getObject.
 */
package pl.norririo.library.lifecycledObject

interface LifecycledObject<T> {

    fun getObject(): T?
    fun peekObject(): T?
}
