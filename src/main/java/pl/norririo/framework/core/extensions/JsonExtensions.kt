/*
 * Converts values to and from JSON with a Moshi instance built on each call, registering any given
 * adapters first, and looks up the adapter by the reified class T. Plain fromJson may return null,
 * while the adapter-taking overload throws through !! when parsing yields null.
 */
package pl.norririo.framework.core.extensions

import com.squareup.moshi.Moshi

inline fun <reified T> T.toJson(): String {
    val moshi = Moshi.Builder()
        .build()
    return moshi.adapter(T::class.java).toJson(this)
}


inline fun <reified T> T.toJson(vararg adapters: Any): String {
    val moshiBuilder = Moshi.Builder()

    adapters.forEach {
        moshiBuilder.add(it)
    }

    val moshi = moshiBuilder.build()

    return moshi.adapter(T::class.java).toJson(this)
}


inline fun <reified T> fromJson(json: String): T? {
    val moshi = Moshi.Builder()
        .build()
    return moshi.adapter(T::class.java).fromJson(json)
}


inline fun <reified T> fromJson(json: String, vararg adapters: Any): T {
    val moshiBuilder = Moshi.Builder()

    adapters.forEach {
        moshiBuilder.add(it)
    }

    val moshi = moshiBuilder.build()

    return moshi.adapter(T::class.java).fromJson(json)!!
}
