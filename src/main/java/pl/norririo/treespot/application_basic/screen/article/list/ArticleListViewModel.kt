/*
 * Reuses the generic item list view model, backed by an item repository that converts rows through
 * ArticleConverter.
 */
package pl.norririo.treespot.application_basic.screen.article.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.treespot.application_basic.screen.article.ArticleConverter

class ArticleListViewModel : AbstractItemListViewModel<SimpleItem>(ItemRepository(
    ArticleConverter()
))
