package pl.norririo.framework.core_treespot_framework.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * A screen of the application: its layout built by its CoreInflater, the navigation views in it
 * bound by the application's navigator, and QR codes scanned from it handed to the application's
 * QrListener.
 */
abstract class AbstractBaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    open val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication).getCoreInflaterProvider(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflater.inflate(layoutId))
        // On screens above the home screen, opening another screen closes them down to it.
        BaseTreespotApplication.projectNavigator.initCustomViews(
            this, inflater.mainView, javaClass != BaseTreespotApplication.settings.introActivityClass
        )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.let {
            (application as BaseTreespotApplication).qrListener.obtainQrCode(this, it)
        }
    }
}
