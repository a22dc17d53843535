/*
 * Allows one spin at a time through the spinning flag. spin animates from the current angle to
 * targetAngle. The companion's finishAnimation fixes the final angle and setSpinning resets the
 * flag, which lets the next tap spin again.
 */
package com.braverex.box.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.braverex.box.R
import com.braverex.box.WheelAnimationListener
import kotlin.random.Random

// Wheel game: spin turns the wheel to a random later angle, where it stays.
class WheelActivity : Activity() {
    private var spinning = false
    private var targetAngle = 0f
    private lateinit var wheel: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wheel)
        wheel = findViewById(R.id.wheel)
        findViewById<View>(R.id.spinButton).setOnClickListener { spin() }
    }

    private fun spin() {
        // A tap during a spin is ignored until setSpinning(false) runs.
        if (spinning) return
        spinning = true
        // Two full turns plus 0 to 359 degrees: from rotation 30 with a draw of 100, the target is
        // 850.
        targetAngle = wheel.rotation + 720f + Random.nextInt(360)
        // The animation turns on top of the view's current rotation, by the difference only, about
        // the view's centre.
        val animation = RotateAnimation(
            0f, targetAngle - wheel.rotation,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
        )
        // Duration in milliseconds.
        animation.duration = 3000
        animation.setAnimationListener(WheelAnimationListener(this))
        wheel.startAnimation(animation)
    }

    companion object {
        fun finishAnimation(activity: WheelActivity) {
            // Cleared first, so the ended animation's turn is not added on top of the new
            // rotation.
            activity.wheel.clearAnimation()
            // Keeps only the angle within one turn: 850 becomes 130, the same place the animation
            // ended, so the wheel does not jump.
            activity.wheel.rotation = activity.targetAngle % 360f
        }

        fun setSpinning(activity: WheelActivity, value: Boolean) {
            activity.spinning = value
        }
    }
}
