// Stand-in for Google Play's Install Referrer listener (a Play Store service that is not rebuilt here).
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
