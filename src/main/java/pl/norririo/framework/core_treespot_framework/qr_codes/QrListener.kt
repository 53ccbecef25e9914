package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

/**
 * Acts on a scanned QR code; the screen that started the scan hands it over.
 */
interface QrListener {
    fun obtainQrCode(context: Context, result: IntentResult)
}
