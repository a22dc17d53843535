package com.braverex.box

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Gives the WebView's default user agent, read on the main thread.
class UserAgentProvider(private val context: Context) {
    /**
     * Hands UserAgentLambda this provider on Dispatchers.Main, because WebView calls must run on
     * the main thread. The companion exposes the private context to code outside the class.
     */
    suspend fun userAgent(): String = withContext(Dispatchers.Main, UserAgentLambda(this))

    companion object {
        fun getContext(provider: UserAgentProvider): Context = provider.context
    }
}
