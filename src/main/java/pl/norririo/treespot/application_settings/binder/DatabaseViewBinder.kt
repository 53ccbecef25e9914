/*
 * Drives the database section of the settings screen by toggling a progress indicator, one info
 * text and one action button in the given container view. The same text and button serve the
 * loading, error and database-status states. Each show call sets the visibility and text it needs,
 * and hideError or hideLoading clear what the next state should not show. Every function assumes
 * containerView is not null and throws a NullPointerException otherwise.
 */
package pl.norririo.treespot.application_settings.binder

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import kotlinx.android.extensions.LayoutContainer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.R

class DatabaseViewBinder(override val containerView: View?) : LayoutContainer {

    fun showLoading(loadingType: LoadingType) {
        containerView!!.findViewById<AVLoadingIndicatorView>(R.id.progress).apply {
            visibility = View.VISIBLE
        }
        // Only SERVICE loading shows the downloading text; other types leave the info text as it
        // was.
        if (loadingType == LoadingType.SERVICE) {
            containerView.findViewById<TextView>(R.id.info_text).run {
                visibility = View.VISIBLE
                text = BaseTreespotApplication.getString(R.string.downloading_data_in_progress)
            }
        }
    }

    /**
     * Only the spinner is hidden; the info text and button keep their state.
     */
    fun hideLoading() {
        containerView!!.findViewById<AVLoadingIndicatorView>(R.id.progress).apply {
            visibility = View.GONE
        }
    }

    fun hideError() {
        containerView!!.findViewById<Button>(R.id.action_button).run {
            visibility = View.GONE
        }
        containerView.findViewById<TextView>(R.id.info_text).run {
            visibility = View.GONE
        }
    }

    fun showError(errorMessage: String?, onErrorClick: () -> Unit) {
        // The spinner is hidden first so it does not stay beside the error.
        hideLoading()
        containerView!!.findViewById<Button>(R.id.action_button).apply {
            visibility = View.VISIBLE
            text = BaseTreespotApplication.getString(R.string.try_again)
        }
        // With a null message the info text keeps its earlier visibility and text.
        errorMessage?.let {
            containerView.findViewById<TextView>(R.id.info_text).run {
                visibility = View.VISIBLE
                text = errorMessage
            }
        }
        containerView.findViewById<Button>(R.id.action_button).run {
            onClick {
                onErrorClick()
            }
        }
    }

    fun showDbInfo(isActual: Boolean, startTaskService: () -> Unit) {
        containerView!!.findViewById<TextView>(R.id.info_text).run {
            visibility = View.VISIBLE
        }
        // When the database is up to date the button is hidden, so no update can be started;
        // otherwise it becomes an update button that calls startTaskService.
        if (isActual) {
            containerView.findViewById<TextView>(R.id.info_text).run {
                text = BaseTreespotApplication.getString(R.string.database_is_up_to_date)
            }
            containerView.findViewById<Button>(R.id.action_button).run {
                visibility = View.GONE
            }
        } else {
            containerView.findViewById<TextView>(R.id.info_text).run {
                text = BaseTreespotApplication.getString(R.string.update_database_2)
            }
            containerView.findViewById<Button>(R.id.action_button).run {
                visibility = View.VISIBLE
                text = BaseTreespotApplication.getString(R.string.update)
            }
            containerView.findViewById<Button>(R.id.action_button).run {
                onClick {
                    startTaskService()
                }
            }
        }
    }
}
