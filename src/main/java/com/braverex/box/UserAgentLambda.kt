package com.braverex.box

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope

// Reads the default user agent from a freshly created WebView.
internal class UserAgentLambda(
    private val `this$0`: UserAgentProvider,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String =
        WebView(UserAgentProvider.getContext(`this$0`)).settings.userAgentString
}
