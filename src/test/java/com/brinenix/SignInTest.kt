package com.brinenix

import android.content.Context
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private fun signIn(id: String, password: String): signIn {
        App.portal.useAsProxy()
        val activity = App.launch(signIn::class.java)
        activity.findViewById<EditText>(R.id.sign_id).setText(id)
        activity.findViewById<EditText>(R.id.sign_pass).setText(password)
        activity.findViewById<View>(R.id.sign_btn).performClick()
        return activity
    }

    @Test
    fun signsInThroughToLoginUser() {
        val activity = signIn("student1", "pass123")
        // The result arrives from a background task, so the test waits for the started intent
        // without using it up.
        App.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("Asha Verma", App.text(App.follow(activity)!!, R.id.name_st))
        assertEquals("0157CS191001", App.context.getSharedPreferences("accuserdata", Context.MODE_PRIVATE).getString("userEnroll", ""))
        assertEquals("student1", Methods.U_userID)
        // The database record names its fields with a trailing underscore.
        assertEquals("LNCT Bhopal", (App.stored("user/student1") as Map<*, *>)["College_"])
    }

    @Test
    fun wrongPasswordStays() {
        val activity = signIn("student1", "wrong")
        App.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid ID or Password" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
