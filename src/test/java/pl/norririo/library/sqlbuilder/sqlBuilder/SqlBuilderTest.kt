/*
 * Checks the SQL and parameters from AdvertiseSqlBuilder with every join and several filters. The
 * expected WHERE part and its arguments come from WhereCreator for the clauses that should
 * survive, so the test pins how the builder keeps, replaces, combines and removes filters. The
 * rest of the statement must be one SELECT with a single translation join and a GROUP BY, and the
 * join's language argument must come first among the parameters.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.treespot_database.sqlBuilder.AdvertiseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.WhereCreator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SqlBuilderTest {

    @Test
    fun sqlAndParamsComeOutAsWhereCreatorAndTheJoinsSay() {
        // withAll adds the translation join twice; a filter replaces the one on its column.
        val builder = AdvertiseSqlBuilder().withAll()
        // Both target the same column, so only slot = 2 is expected below.
        builder.addFilterOption(FilterOption.EQ("advertise.slot", 1))
        builder.addFilterOption(FilterOption.EQ("advertise.slot", 2))
        builder.addFilterOption(FilterOption.IN("advertise.id", listOf(4, 5)))
        // addAnd joins the two limits into one bracketed clause with two arguments, in the order
        // given.
        builder.addFilterOption(FilterOption.GT("advertise.date_end", "2025-01-01").addAnd(FilterOption.LT("advertise.date_end", "2026-01-01")))
        builder.addFilterOption(FilterOption.ISNULL("advertise.photo"))
        // Removed by its column, so no clause on photo is expected.
        builder.removeFilterOption("advertise.photo")

        // Destructured into the WHERE text and its argument list, with the clauses in the order
        // the filters were added.
        val (where, arguments) = WhereCreator().createWhere(listOf(
                Where.SimpleWhere("advertise.slot = ?", "2"),
                Where.SimpleWhere("advertise.id IN (?, ?)", "4", "5"),
                Where.SimpleWhere("(advertise.date_end > ? AND advertise.date_end < ?)", "2025-01-01", "2026-01-01")))
        val sql = builder.buildSql()

        assertEquals("SELECT advertise.id, advertise_translation.title, advertise_translation.description, advertise.photo, " +
                "advertise.date_start, advertise.date_end, advertise.url, advertise.slot FROM advertise " +
                "INNER JOIN advertise_translation ON advertise.id = advertise_translation.advertise_id AND advertise_translation.lang = ? " +
                "$where GROUP BY advertise.id", sql.statement)
        // "pl" fills the join's placeholder, so it comes before the WHERE arguments.
        assertEquals(listOf("pl") + arguments, sql.params)
    }
}
