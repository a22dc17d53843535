/*
 * Wires two buttons and the message view to coroutine blocks launched on a MainScope that lives as
 * long as the activity. Each block gets its view and the activity, and the companion offers
 * openScreen and showMessage, which take the activity as an argument.
 */
package com.braverex.box.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.braverex.box.MenuRevealLambda
import com.braverex.box.MenuViewCoroutine
import com.braverex.box.R
import com.braverex.box.TermsOpenLambda
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// Menu: play opens the wheel game, terms opens the terms page.
class MenuActivity : Activity() {
    /**
     * MainScope runs on the main thread, so the launched blocks can touch views directly.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        // Every tap launches a new block, so a second tap while one is still running starts
        // another.
        findViewById<View>(R.id.playButton).setOnClickListener { scope.launch(block = MenuRevealLambda(it, this)) }
        findViewById<View>(R.id.termsButton).setOnClickListener { scope.launch(block = TermsOpenLambda(it, this)) }
        // Starts as soon as the activity is created, without waiting for a tap.
        scope.launch(block = MenuViewCoroutine(findViewById(R.id.messageView), this))
    }

    override fun onDestroy() {
        // Cancelling stops any block still running, so none of them acts on a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun openScreen(activity: MenuActivity, screen: String) {
            // screen is a class name in this app's package; a name with no matching activity makes
            // startActivity throw.
            activity.startActivity(Intent().setClassName(activity, screen))
        }

        fun showMessage(activity: MenuActivity, text: String) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }
}
