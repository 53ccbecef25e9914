package pl.norririo.framework.core_database.main

/**
 * One content database: its id on the server, the server's url and the interferers that add
 * their own data to it.
 */
class DatabaseConfiguration(val databaseId: Int, val url: String, val interferers: MutableList<DatabaseInterferer>)
