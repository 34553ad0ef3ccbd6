/*
 * Tests the launch screen. It covers the offline message, a mandatory newer version that blocks
 * with a dialog, which screen opens depending on the two stored sign-in flags, and that the update
 * screen shows what splash read.
 */
package com.brinenix

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun offlineSaysNoInternet() {
        App.offline()
        assertEquals("No internet", App.text(App.launch(splash::class.java), R.id.splash_text))
    }

    @Test
    fun newerMandatoryVersionForcesUpdate() {
        // 2.0 is treated as newer and blocks, while 1.0 (used below and in AppStart) lets start-up
        // continue.
        App.keepUpdate("yes", 2.0)
        val activity = App.launch(splash::class.java)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Update Me", shadowOf(dialog).title)
        // The dialog cannot be dismissed, and nothing is started behind it.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun opensHomeOnlyWhenBothStoresAreSignedIn() {
        // With no update node at all, start-up still goes on to signIn.
        FirebaseDatabase.getInstance().getReference("update").setValue(null)
        assertEquals(signIn::class.java.name, App.started(App.launch(splash::class.java)))
        App.keepUpdate("yes", 1.0)
        assertEquals(signIn::class.java.name, App.started(App.launch(splash::class.java)))
        App.signedIn("student1", "Asha Verma", "0157CS191001")
        // accuserdata alone is not enough; accuser must also have status true before home opens.
        App.context.getSharedPreferences("accuser", Context.MODE_PRIVATE).edit().putBoolean("status", false).commit()
        assertEquals(signIn::class.java.name, App.started(App.launch(splash::class.java)))
        App.signedIn("student1", "Asha Verma", "0157CS191001")
        assertEquals(home::class.java.name, App.started(App.launch(splash::class.java)))
        // splash loads the static user fields from preferences on the way to home.
        assertEquals("student1 0157CS191001", Methods.U_userID + " " + Methods.U_userEnroll)
    }

    @Test
    fun updateScreenListsWhatSplashRead() {
        App.keepUpdate("no", 3.0)
        App.launch(splash::class.java)
        // The five values appear one per line in the order they are written, with the version
        // printed as a Double.
        assertEquals("3.0\nhttps://example.com/accapp.apk\nNew attendance screen\n15-12-2026\nno\n",
                App.text(App.launch(update::class.java), R.id.update_tx))
    }
}
