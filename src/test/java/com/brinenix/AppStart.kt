/*
 * Runs under Robolectric, so activities and stubs work inside the JVM; the loop stops at the first
 * screen that starts nothing more.
 */
package com.brinenix

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: the start, run by `mvn test -Dtest=AppStart` (see README). It starts the portal stand-in,
 * keeps an update node in the database stand-in, launches the launcher activity (splash) as a phone does,
 * follows the screens it opens, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        App.portal.useAsProxy()
        App.keepUpdate("no", 1.0)
        var activity: android.app.Activity = App.launch(splash::class.java)
        while (true) activity = App.follow(activity) ?: break
        println("Screen: " + activity.javaClass.simpleName)
        print(App.screen(activity.window.decorView))
    }
}
