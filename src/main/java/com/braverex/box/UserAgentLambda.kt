package com.braverex.box

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope

// Reads the default user agent from a freshly created WebView.
internal class UserAgentLambda(
    private val provider: UserAgentProvider,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String =
        WebView(UserAgentProvider.getContext(provider)).settings.userAgentString
}
