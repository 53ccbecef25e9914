/*
 * Subclasses FileProvider without overrides, keeping its content-URI file-sharing behavior
 * unchanged.
 */
package pl.norririo.treespot.luzyce_bory

import androidx.core.content.FileProvider

class TreespotFileProvider : FileProvider()
