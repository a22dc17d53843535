/*
 * Calls SplashActivity.prepare and then finishSplash on the activity; an
 * EnumConstantNotPresentException is passed through AppErrors.recordError and thrown.
 */
package com.braverex.box

import com.braverex.box.activity.SplashActivity

class SplashContinuation(
    private val activity: SplashActivity,
) : () -> Unit {

    override fun invoke() {
        try {
            SplashActivity.prepare(activity)
            activity.finishSplash()
        } catch (e: EnumConstantNotPresentException) {
            throw AppErrors.recordError(e)
        }
    }
}
