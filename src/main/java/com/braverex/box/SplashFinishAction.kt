/*
 * As a () -> Unit it can serve as a plain callback, such as ChildWebViewClient's onFinish.
 */
package com.braverex.box

// Ends the splash by reporting a complete load to the splash's chrome client.
class SplashFinishAction(
    private val chromeClient: SplashWebChromeClient,
) : () -> Unit {
    override fun invoke() {
        chromeClient.onProgressChanged(null, 100)
    }
}
