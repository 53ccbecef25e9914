/*
 * Lists the file kinds, each with the directory name its files use.
 */
package pl.norririo.framework.core_treespot_framework.file

enum class FileType(val directoryName: String) {
    AUDIO("audio"),
    QUEST("quest"),
    PANORAMA("panorama"),
    MAP("Mapy offline")
}
