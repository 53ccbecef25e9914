package pl.norririo.library.android_shared_preferences_library

/**
 * Edit within action block.
 * Changes will be saved if action is successful, otherwise aborted.
 *
 * @param blocking Passed to [Preferences.beginEdit].
 * @param editions Edition block.
 */
fun <P : Preferences> P.edit(
    blocking: Boolean = false,
    editions: P.() -> Unit,
) {
    beginEdit(blocking)
    try {
        editions()
        // endEdit stays inside the try, so a failure while committing also aborts and rethrows.
        endEdit()
    } catch (throwable: Throwable) {
        abortEdit()
        throw throwable
    }
}
