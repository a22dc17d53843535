/*
 * Ends a wheel spin: when the animation finishes, it lets WheelActivity finish up and then clears
 * the spinning flag.
 */
package com.braverex.box

import android.view.animation.Animation
import com.braverex.box.activity.WheelActivity

class WheelAnimationListener(
    private val activity: WheelActivity,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        WheelActivity.finishAnimation(activity)
        WheelActivity.setSpinning(activity, false)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
