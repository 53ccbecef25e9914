package pl.norririo.library.view_utils_library

import android.content.Context
import android.view.LayoutInflater
import android.view.View

// Plain-function forms of extensions in Extensions.kt, as some callers call them. The context of
// a fragment must be attached.

fun getLayoutInflater(context: Context?): LayoutInflater = requireNotNull(context).layoutInflater

fun onClick(view: View, onClick: (view: View) -> Unit) = view.onClick(onClick)

fun hideView(view: View): View = view.hideView()

fun loadColor(context: Context?, colorId: Int): Int = requireNotNull(context).loadColor(colorId)
