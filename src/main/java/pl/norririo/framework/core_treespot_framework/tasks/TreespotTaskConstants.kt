/*
 * Lists the known service tasks, each with a string key and a TaskType category. It is Parcelable
 * through Parcelize, so a task can be written to an Android Parcel.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

@Parcelize
enum class TreespotTaskConstants(
    override val key: String,
    override val type: TaskType
) : ServiceTask, Parcelable {
    UPDATE_DATABASE_TASK("updateDatabaseTask", TaskType.DATABASE),
    DOWNLOAD_PICTURES_TASK("downloadPicturesTask", TaskType.OFFLINE_PHOTOS),
    DOWNLOAD_AUDIO_TASK("downloadAudioTask", TaskType.OFFLINE_MULTIMEDIA),
    /**
     * Panorama and audio downloads share the OFFLINE_MULTIMEDIA type.
     */
    DOWNLOAD_PANORAMA_TASK("downloadPanoramaTask", TaskType.OFFLINE_MULTIMEDIA),
    DOWNLOAD_MAP_TASK("downloadMapTask", TaskType.OFFLINE_MAP),
    CREATE_NAVIGATION_ROUTER_TASK("createNavigationRouterTask", TaskType.MAP),
    CREATE_ANY_ROUTER_TASK("createAnyRouterTask", TaskType.MAP),
    CREATE_BASE_ROUTER_TASK("createBaseRouterTask", TaskType.MAP),
    CLEAR_IMAGE_CACHE("clearImageCache", TaskType.MULTIMEDIA),
    LOAD_GPX_FILES("loadGpxFiles", TaskType.MAP),
    LOAD_ROUTER_PARAM_COLORS("loadRouterParamColors", TaskType.MAP),
    DOWNLOAD_GPX_TASK("downloadGpxTask", TaskType.MAP);

    /**
     * String conversion gives the key, for example updateDatabaseTask, instead of the constant
     * name.
     */
    override fun toString(): String {
        return key
    }
}
