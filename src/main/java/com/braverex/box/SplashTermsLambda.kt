package com.braverex.box

import com.braverex.box.activity.SplashActivity
import com.braverex.box.network.TermsResponse
import kotlinx.coroutines.CoroutineScope

// Loads the terms once and either applies them or shows the declined state.
internal class SplashTermsLambda(private val `this$0`: SplashActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (SplashActivity.getAttempts(`this$0`) > 0) return
        SplashActivity.setAttempts(`this$0`, SplashActivity.getAttempts(`this$0`) + 1)

        val response: TermsResponse? = TermsRepository.fetchTerms()

        if (response == null) {
            SplashActivity.showDeclined(`this$0`)
            return
        }

        SplashActivity.getPreferences(`this$0`).writeString(response.termsContent)

        if (response.termsValidity) {
            SplashActivity.applyTerms(`this$0`, response)
            SplashActivity.proceed(`this$0`)
        } else {
            SplashActivity.showDeclined(`this$0`)
        }
    }
}
