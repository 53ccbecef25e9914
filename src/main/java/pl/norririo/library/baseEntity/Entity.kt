package pl.norririo.library.baseEntity

/**
 * A database row with an id. Entities that know their row as an item id override [itemId].
 */
abstract class Entity(open val id: Int) {

    open val itemId: Int
        get() = id
}
