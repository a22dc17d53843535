/*
 * Runs the splash screen's terms check once. It fetches the terms, stores their content, and then
 * either applies them and moves on or shows the declined state.
 */
package com.braverex.box

import com.braverex.box.activity.SplashActivity
import com.braverex.box.network.TermsResponse
import kotlinx.coroutines.CoroutineScope

// Loads the terms once and either applies them or shows the declined state.
internal class SplashTermsLambda(private val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (SplashActivity.getAttempts(activity) > 0) return
        // The counter is raised before the suspending fetch, so a repeat call returns at the guard
        // even while the first is still waiting.
        SplashActivity.setAttempts(activity, SplashActivity.getAttempts(activity) + 1)

        val response: TermsResponse? = TermsRepository.fetchTerms()

        if (response == null) {
            SplashActivity.showDeclined(activity)
            return
        }

        SplashActivity.getPreferences(activity).writeString(response.termsContent)

        if (response.termsValidity) {
            SplashActivity.applyTerms(activity, response)
            SplashActivity.proceed(activity)
        } else {
            SplashActivity.showDeclined(activity)
        }
    }
}
