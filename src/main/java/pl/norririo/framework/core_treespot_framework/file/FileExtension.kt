/*
 * File kinds for DateFileManager names; extension is the suffix without its dot.
 */
package pl.norririo.framework.core_treespot_framework.file

enum class FileExtension(val extension: String) {
    GPX("gpx")
}
