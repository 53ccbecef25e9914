/*
 * An empty Parcelable model with no fields, so its parcel carries no values.
 */
package pl.norririo.framework.core_database.updater.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ElevationModel : Parcelable
