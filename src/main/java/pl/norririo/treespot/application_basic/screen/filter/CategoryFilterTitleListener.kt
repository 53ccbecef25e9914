/*
 * Lets a parent fragment receive the category title a dialog computes.
 */
package pl.norririo.treespot.application_basic.screen.filter

interface CategoryFilterTitleListener {
     fun onNewCategoryTitle(title: String)
}
