/*
 * Builds an explicit intent that starts cls and carries every entry of bundle as extras.
 */
package pl.norririo.framework.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

object IntentFactory {
    fun createWithBundle(context: Context, cls: Class<*>, bundle: Bundle): Intent =
        Intent(context, cls).putExtras(bundle)
}
