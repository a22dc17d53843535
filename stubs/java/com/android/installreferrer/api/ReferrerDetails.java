// Stand-in for Google Play's Install Referrer details (a Play Store service that is not rebuilt here).
package com.android.installreferrer.api;

/**
 * Only the referrer string is kept, while the real class also gives the click and install
 * timestamps.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
