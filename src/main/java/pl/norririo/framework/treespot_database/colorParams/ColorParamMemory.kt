/*
 * Keeps a list of ParamModel color parameters as Moshi JSON in private shared preferences and
 * turns them into named ColorParam values. setParamsJson and setParams write the list, and
 * getParams reads it back from preferences on every call. When nothing is stored, getParams falls
 * back to the router settings' default JSON. Names come from a separate map set through setNames
 * and are looked up by param_id each time colorParams is read.
 */
package pl.norririo.framework.treespot_database.colorParams

import android.content.Context

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.ParameterizedType

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.updater.models.ParamModel

object ColorParamMemory
{
    const val COLOR_MEMORY_NAME = "color_memory"
    const val LIST_KEY = "list_key"

    private val type: ParameterizedType = Types.newParameterizedType(List::class.java, ParamModel::class.java)
    private val moshi: Moshi = Moshi.Builder().build()
    private val adapter: JsonAdapter<List<ParamModel>> = moshi.adapter(type)

    private val preferences = DatabaseApplication.application.getSharedPreferences(COLOR_MEMORY_NAME, Context.MODE_PRIVATE)

    private var namesMap: Map<Int, String> = hashMapOf()
    private var params: List<ParamModel> = listOf()

    fun setNames(map: Map<Int, String>)
    {
        namesMap = map
    }

    fun setParamsJson(json: String)
    {
        try
        {
            // A parse error or a null result, which fails at !!, is caught and printed, and the
            // stored list stays as it was.
            setParams(adapter.fromJson(json)!!)
        }
        catch (e: Throwable)
        {
            e.printStackTrace()
        }
    }

    // Entries whose values give no ColorValue are dropped, and ids missing from the names map get
    // an empty name.
    val colorParams: List<ColorParam> get() = getParams().mapNotNull {
        ColorValue.fromIntArray(it.values, true)?.let { colorValue ->
            ColorParam(it.param_id, namesMap[it.param_id] ?: "", colorValue)
        }
    }

    fun setParams(value: List<ParamModel>)
    {
        preferences.edit().putString(LIST_KEY, adapter.toJson(value)).apply()
        params = value
    }

    fun getParams(): List<ParamModel>
    {
        return adapter.fromJson(preferences.getString(LIST_KEY, DatabaseApplication.settings.routerSettings.defaultColorParamsJson)
                ?: "") ?: listOf()
    }
}
