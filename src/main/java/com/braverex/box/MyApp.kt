/*
 * Runs once at process start. It opens the install referrer connection and starts AppsFlyer, each
 * with its own listener, and results are saved through PreferencesStore.
 */
package com.braverex.box

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib

class MyApp : Application() {
    lateinit var referrerClient: InstallReferrerClient

    override fun onCreate() {
        super.onCreate()
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        // The setup result goes to InstallReferrerReceiver, which is built with this application.
        referrerClient.startConnection(InstallReferrerReceiver(this))
        AppsFlyerLib.getInstance().init(AppConstants.appsFlyerDevKey, AttributionListener(this), this)
        AppsFlyerLib.getInstance().start(this)
    }

    fun setInstallReferrer(referrer: String?) {
        // Each call makes a new PreferencesStore over this application.
        PreferencesStore(this).saveInstallReferrer(referrer)
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun handleConversionData(app: MyApp, afId: String?, params: Map<String, Any>) {
            // A null AppsFlyer id saves nothing, and params are never read.
            if (afId != null) PreferencesStore(app).saveAppsFlyerId(afId)
        }
    }
}
