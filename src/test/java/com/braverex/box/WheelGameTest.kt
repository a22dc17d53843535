/*
 * Builds WheelActivity under Robolectric and follows the spins through the animation attached to
 * the wheel: a tap during a spin changes nothing, and a tap after the spin ends starts a new
 * animation.
 */
package com.braverex.box

import android.os.Looper
import android.view.View
import android.view.animation.RotateAnimation
import com.braverex.box.activity.WheelActivity
import java.time.Duration
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WheelGameTest {
    @Test
    fun spinTurnsTheWheelOnceAtATimeAndKeepsItsAngle() {
        val activity = Robolectric.buildActivity(WheelActivity::class.java).setup().get()
        val wheel = activity.findViewById<View>(R.id.wheel)
        val spin = activity.findViewById<View>(R.id.spinButton)

        spin.performClick()
        val first = wheel.animation
        assertTrue(first is RotateAnimation)
        spin.performClick()
        // The same animation object after a second tap shows that the tap was ignored while
        // spinning.
        assertSame(first, wheel.animation)

        // Four simulated seconds pass the 3000 ms duration, so the end of the spin runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(first.hasEnded())
        // After the end, rotation holds the random part of the target within one turn.
        assertTrue(wheel.rotation > 0f)
        spin.performClick()
        // A new animation shows that the flag was reset after the first spin.
        assertNotSame(first, wheel.animation)
    }
}
