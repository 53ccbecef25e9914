/*
 * Carries an error's name, message, status and type; status 401 marks it unauthorized, and the
 * companion builds a sample with status 400 by default.
 */
package pl.norririo.library.mvvm.architecture.error

data class RequestServerError(
    val name: String,
    val message: String,
    val status: Int,
    val type: String
) {
    fun isUnauthorized(): Boolean {
        return status == 401
    }

    companion object {
        fun createTestServerError(status: Int = 400): RequestServerError = RequestServerError(
            name = "Login taken",
            message = "Login is already taken",
            status = status,
            type = ""
        )
    }
}
