/*
 * Checks that NameFilterer, wired to a view model's name relay and an in-memory collection source,
 * emits the tagged collection's items filtered by each typed text.
 */
package pl.norririo.framework.core_treespot_framework.list

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.TestContent
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NameFiltererTest {

    private data class Named(override val name: String) : NameItem

    @Test
    fun typedNameKeepsTheMatchingItemsOfTheTaggedCollection() {
        // The test database and manager are set before the view model is created.
        TestContent.start()
        BaseTreespotApplication.manager = TreespotDatabaseManager
        val viewModel = object : BaseFilterViewModel() {}
        val collections = mapOf("places" to listOf(Named("Zamek Łużycki"), Named("Kościół"), Named("Zamkowa wieża")))
        val results = mutableListOf<List<String>>()

        NameFilterer(viewModel, object : Filterer.OnCollection<Named> {
            override fun filter(tag: String, predicate: (Named) -> Boolean) = collections.getValue(tag).filter(predicate)
        }).prepareNameCollectionFiltering("places", { list -> results.add(list.map { it.name }) })
        // A leading space and capitals still keep both names containing "Zam", so matching ignores
        // case and surrounding spaces.
        viewModel.nameFilterRelay.pushToRelay(" ZAM")
        // "luzy" matches "Łużycki", so letters with diacritics compare equal to plain ones.
        viewModel.nameFilterRelay.pushToRelay("luzy")

        assertEquals(listOf(listOf("Zamek Łużycki", "Kościół", "Zamkowa wieża"), listOf("Zamek Łużycki", "Zamkowa wieża"), listOf("Zamek Łużycki")), results)
    }
}
