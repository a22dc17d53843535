/*
 * Forwards each Intent to the activity's openIntent. A NoSuchMethodException is passed through
 * AppErrors.recordError, while a ClassFormatError is stored in ErrorHolder.lastError; both are
 * then thrown.
 */
package com.braverex.box

import android.content.Intent
import com.braverex.box.activity.TermsActivity

class TermsIntentHandler(
    private val activity: TermsActivity,
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        try {
            activity.openIntent(intent)
        } catch (e: NoSuchMethodException) {
            throw AppErrors.recordError(e)
        } catch (e: ClassFormatError) {
            ErrorHolder.lastError = e
            throw e
        }
    }
}
