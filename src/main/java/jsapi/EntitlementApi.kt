package jsapi

import com.raltalor.purple.android.ui.web.entitlement.UpdateTokenMode

/** The parameters of the page's `login` call. */
data class LoginParams(val externalToken: String?, val username: String?, val password: String?)

/** The parameters of the page's `invalidateTokens` call; by default both tokens are cleared. */
data class InvalidateTokensParams(val clearAccessToken: Boolean = true, val clearRefreshToken: Boolean = true)

/** The parameters of the page's `updateToken` call. */
data class UpdateTokenParams(val mode: UpdateTokenMode?)

/** The user's session as the page sees it. */
data class UserData(
    val refreshToken: String?,
    val accessToken: String?,
    val userId: String?,
    val roles: List<String>?,
    val loginState: String,
)
