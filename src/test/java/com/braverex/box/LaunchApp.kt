/*
 * Builds SplashActivity under Robolectric with the manifest's application and runs the main looper
 * for five seconds of simulated time. It then prints the next started activity, or the splash
 * itself if none was started, and asserts nothing.
 */
package com.braverex.box

import android.os.Looper
import com.braverex.box.activity.SplashActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Starts the app as the host would: the manifest's application, then the launcher activity.
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the fake clock so that posted and delayed main-thread work within five seconds
        // runs at once; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(splash).nextStartedActivity
        println("Screen up: ${next?.component?.className ?: splash.javaClass.name}")
    }
}
