package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

/**
 * For applications without QR codes: a scan does nothing.
 */
class EmptyQrListener : QrListener {
    override fun obtainQrCode(context: Context, result: IntentResult) {}
}
