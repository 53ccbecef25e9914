package pl.norririo.library.sqlbuilder.sqlBuilder

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A built query: the statement with `?` placeholders and the values that fill them.
 */
@Parcelize
data class RawSql(val statement: String, val params: List<String>) : Parcelable
