/*
 * Gives every file type an internal file provider built from the application and a relative File
 * named after the type's directory.
 */
package pl.norririo.framework.core_treespot_framework.file

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.file_manager_library.FileProvider
import java.io.File

object TreespotFileSettings : FileSettings {
    override fun getFileProvider(fileType: FileType): FileProvider = FileProvider.Internal(
        BaseTreespotApplication.application, File(fileType.directoryName)
    )

}
