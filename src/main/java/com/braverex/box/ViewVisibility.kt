/*
 * Suspends until the view's isShown turns true, checking again after each global layout pass, and
 * removes its listener on both success and cancellation.
 */
package com.braverex.box

import android.view.View
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Returns once the view is shown on screen.
suspend fun View.awaitVisible() {
    // A view that is already shown returns at once, and no listener is added.
    if (isShown) return
    suspendCancellableCoroutine { continuation ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isShown) {
                    // The listener is removed before resuming, so it resumes only once; resuming a
                    // second time would throw.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    continuation.resume(Unit)
                }
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Without this, a cancelled wait would leave the listener on the view's tree observer.
        continuation.invokeOnCancellation { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
}
