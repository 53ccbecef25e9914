package pl.norririo.framework.core.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import io.reactivex.Single
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.Task

/**
 * Puts the task under its key; a service runs the tasks of weight above 0, heaviest first.
 */
fun Bundle.putServiceTask(task: ServiceTask, weight: Int = 1): Bundle = apply { putInt(task.key, weight) }

/**
 * 0 when the bundle does not name the task.
 */
fun Bundle.getServiceTaskWeight(task: ServiceTask): Int = getInt(task.key, 0)

fun Bundle.putTask(task: Task, weight: Int = 1): Bundle = apply { putInt(task.name, weight) }

/**
 * Whether the device has a connected network, checked once on subscription.
 */
@Suppress("DEPRECATION")
fun Context.checkInternetConnection(): Single<Boolean> = Single.fromCallable {
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
