/*
 * Builds a Store from one cursor row: 12 scalar columns followed by 14 opening-time columns, two
 * per day for days 1 to 7. convert copies each scalar whose getIndexes() slot is not -1. It then
 * fills a fresh list of seven StoreOpenTime entries from slots 12 to 25. That list is kept only if
 * some day has both a nonzero start and a nonzero end. Otherwise Store.defaultOpenTime is used
 * when it is non-null.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.entity.StoreOpenTime

class StoreConverter : ConverterImpl<Store>() {
    override fun createInstance(id: Int) = Store(id)


    /**
     * Positions 12 to 25 must stay as start/end pairs in day order, because convert maps day n to
     * slots 10+2n and 11+2n.
     */
    override fun getColumns() = mutableListOf(
        "store.thumb_id",
        "store.address",
        "store.level",
        "store.code",
        "store.email",
        "store.website",
        "store.phone",
        "store.logo",
        "has_promotions",
        "store_translation.name",
        "store_translation.description",
        "sunday_opened",
        "store_open_time.day_1_start",
        "store_open_time.day_1_end",
        "store_open_time.day_2_start",
        "store_open_time.day_2_end",
        "store_open_time.day_3_start",
        "store_open_time.day_3_end",
        "store_open_time.day_4_start",
        "store_open_time.day_4_end",
        "store_open_time.day_5_start",
        "store_open_time.day_5_end",
        "store_open_time.day_6_start",
        "store_open_time.day_6_end",
        "store_open_time.day_7_start",
        "store_open_time.day_7_end",
    )


    /**
     * run makes the entity the receiver, so the bare property names and this.openTime below all
     * refer to the entity. The block's last value, 26, is returned.
     */
    override fun convert(cursor: Cursor, entity: Store): Int = entity.run {
        getIndexes()[0].let {
            if (it != -1) {
                thumbId = cursor.getInt(it)
            }
        }
        getIndexes()[1].let {
            if (it != -1) {
                address = cursor.getString(it)
            }
        }
        getIndexes()[2].let {
            if (it != -1) {
                level = cursor.getInt(it)
            }
        }
        getIndexes()[3].let {
            if (it != -1) {
                code = cursor.getString(it)
            }
        }
        getIndexes()[4].let {
            if (it != -1) {
                email = cursor.getString(it)
            }
        }
        getIndexes()[5].let {
            if (it != -1) {
                www = cursor.getString(it)
            }
        }
        getIndexes()[6].let {
            if (it != -1) {
                phone = cursor.getString(it)
            }
        }
        getIndexes()[7].let {
            if (it != -1) {
                logo = cursor.getString(it)
            }
        }

        getIndexes()[8].let {
            if (it != -1) {
                // Any nonzero integer counts as true. A SQL NULL read by getInt is treated as
                // false.
                hasPromotions = cursor.getInt(it) != 0
            }
        }
        getIndexes()[9].let {
            if (it != -1) {
                name = cursor.getString(it)
            }
        }
        getIndexes()[10].let {
            if (it != -1) {
                description = cursor.getString(it)
            }
        }
        getIndexes()[11].let {
            if (it != -1) {
                // sundayOpened is a flag of its own. It does not affect the per-day times built
                // below.
                sundayOpened = cursor.getInt(it) != 0
            }
        }
        // openTime[k] holds day k+1, so index 0 is DayOfWeek.fromInt(1). Days whose columns are
        // missing keep the initial times from the StoreOpenTime constructor.
        val openTime = mutableListOf(
            StoreOpenTime(DayOfWeek.fromInt(1)),
            StoreOpenTime(DayOfWeek.fromInt(2)),
            StoreOpenTime(DayOfWeek.fromInt(3)),
            StoreOpenTime(DayOfWeek.fromInt(4)),
            StoreOpenTime(DayOfWeek.fromInt(5)),
            StoreOpenTime(DayOfWeek.fromInt(6)),
            StoreOpenTime(DayOfWeek.fromInt(7))
        )

        getIndexes()[12].let {
            if (it != -1) {
                // For day n, the start is read from slot 10+2n and the end from slot 11+2n. For
                // example, day 4 maps to openTime[3] and uses slots 18 and 19.
                openTime[0].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[13].let {
            if (it != -1) {
                openTime[0].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[14].let {
            if (it != -1) {
                openTime[1].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[15].let {
            if (it != -1) {
                openTime[1].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[16].let {
            if (it != -1) {
                openTime[2].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[17].let {
            if (it != -1) {
                openTime[2].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[18].let {
            if (it != -1) {
                openTime[3].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[19].let {
            if (it != -1) {
                openTime[3].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[20].let {
            if (it != -1) {
                openTime[4].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[21].let {
            if (it != -1) {
                openTime[4].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[22].let {
            if (it != -1) {
                openTime[5].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[23].let {
            if (it != -1) {
                openTime[5].endTime = cursor.getInt(it)
            }
        }
        getIndexes()[24].let {
            if (it != -1) {
                openTime[6].startTime = cursor.getInt(it)
            }
        }
        getIndexes()[25].let {
            if (it != -1) {
                openTime[6].endTime = cursor.getInt(it)
            }
        }
        // Without any day having both times set, fall back to the default schedule
        if (openTime.any { it.startTime != 0 && it.endTime != 0 }) {
            // When at least one day qualifies, all seven entries are kept. For example, if day 1
            // has start 800 and end 2000, it qualifies, and day 3 with start 900 and end 0 is
            // stored as it is.
            entity.openTime = openTime
        } else {
            // If defaultOpenTime is null, nothing is assigned, and the store keeps whatever
            // openTime it already had.
            Store.defaultOpenTime?.also {
                this.openTime = it
            }
        }
        // This equals the 26 columns in getColumns. It has to be updated together with that list.
        26
    }
}
