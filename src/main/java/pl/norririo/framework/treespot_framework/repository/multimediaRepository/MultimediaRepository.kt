/*
 * A repository of Multimedia rows from the content database, converted by MultimediaConverter. It
 * adds nothing to the query methods Repository provides.
 */
package pl.norririo.framework.treespot_framework.repository.multimediaRepository

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.MultimediaConverter

class MultimediaRepository : Repository<Multimedia>(MultimediaConverter(), TreespotDatabaseManager)
