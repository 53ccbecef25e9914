/*
 * Builds queries over the advertise table by adding chosen columns through chainable with-methods,
 * each of which returns the same builder. Title and description come from advertise_translation
 * through an inner join on advertise_id, limited to the builder's current language. The other
 * methods add plain advertise columns. withAll calls every with-method in turn.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class AdvertiseSqlBuilder : BaseSqlBuilder()
{
    fun withTitle(): AdvertiseSqlBuilder
    {
        columns.add("advertise_translation.title")
        tables.add("advertise_translation")
        // Because this is an inner join bound to language, advertise rows with no translation in
        // that language are left out of the result.
        joins.add(InnerJoin("advertise_translation", "advertise.id", "advertise_translation.advertise_id", Where.SimpleWhere(
                "advertise_translation.lang = ?", language)))

        return this
    }

    fun withDescription(): AdvertiseSqlBuilder
    {
        columns.add("advertise_translation.description")
        tables.add("advertise_translation")
        joins.add(InnerJoin("advertise_translation", "advertise.id", "advertise_translation.advertise_id", Where.SimpleWhere(
                "advertise_translation.lang = ?", language)))

        return this
    }

    fun withPhoto(): AdvertiseSqlBuilder
    {
        columns.add("advertise.photo")

        return this
    }

    fun withDateStart(): AdvertiseSqlBuilder
    {
        columns.add("advertise.date_start")

        return this
    }

    fun withDateEnd(): AdvertiseSqlBuilder
    {
        columns.add("advertise.date_end")

        return this
    }

    fun withUrl(): AdvertiseSqlBuilder
    {
        columns.add("advertise.url")

        return this
    }

    fun withSlot(): AdvertiseSqlBuilder
    {
        columns.add("advertise.slot")

        return this
    }

    fun withAll(): AdvertiseSqlBuilder
    {
        withTitle()
        withDescription()
        withPhoto()
        withDateStart()
        withDateEnd()
        withUrl()
        withSlot()

        return this
    }

    override fun getTableName(): String
    {
        return "advertise"
    }

    /**
     * The id is table-qualified because queries from this builder may also join
     * advertise_translation.
     */
    override fun idColumn(): String
    {
        return "advertise.id"
    }

}
