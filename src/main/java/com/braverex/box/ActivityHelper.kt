/*
 * Lets suspending code run FadeAnimationTask for a view on Dispatchers.Main. The unchecked cast
 * makes the task the block type that withContext takes, with null as its second constructor
 * argument.
 */
package com.braverex.box

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ActivityHelper {
    // Fades the view out on the main thread and waits for the fade.
    @Suppress("UNCHECKED_CAST")
    suspend fun animateView(view: View) {
        withContext(Dispatchers.Main, FadeAnimationTask(view, null) as suspend CoroutineScope.() -> Unit)
    }
}
