package pl.norririo.framework.core_database.updater.models

/**
 * A colour param as the server sends it: its id, names and colour values. Read by Moshi's
 * reflective adapter, so the fields keep the JSON names.
 */
class ParamModel(val param_id: Int, val param_name: String, val name: String, val values: IntArray)
