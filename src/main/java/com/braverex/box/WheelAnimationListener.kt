package com.braverex.box

import android.view.animation.Animation
import com.braverex.box.activity.WheelActivity

class WheelAnimationListener(
    private val `this$0`: WheelActivity,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        WheelActivity.finishAnimation(`this$0`)
        WheelActivity.setSpinning(`this$0`, false)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
