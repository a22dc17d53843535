package com.braverex.box

class AppErrors: Throwable() {
    companion object {
        const val APS_RESPONSE_KEY = "com.braverex.box.PARAM_APS_RESPONSE"
        const val REFERRER_KEY = "com.braverex.box.PARAM_REFERRER"
        const val URL_KEY = "com.braverex.box.URL"
        const val PREFS_NAME = "com.braverex.box.PREFS"
        const val CAMPAIGN_KEY = "com.braverex.box.CAMPAIGN"
        const val TERMS_KEY = "com.braverex.box.PARAM_TERMS"

        fun wrapError(th: Throwable): Throwable {
            ErrorHolder.firstError = ErrorHolder.firstError ?: th

            return th
        }

        fun recordError(th: Throwable): Throwable {
            ErrorHolder.firstError = ErrorHolder.firstError ?: th

            return th
        }

    }

}
