/*
 * Tests the feedback screen reached from home's drawer. It checks, in order, that the form rejects
 * a message without a type, that it stores the entry under feedback/<ID>, that the confirmation
 * dialog leads home, and that it reports being offline.
 */
package com.brinenix

import android.content.DialogInterface
import android.graphics.Color
import android.support.design.widget.NavigationView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Test
    fun feedbackNeedsTypeAndMessageThenIsStored() {
        App.signedIn("student7", "Asha Verma", "0157CS191001")
        // Set directly because signedIn writes only preferences, and the entry is expected under
        // this ID.
        Methods.U_userID = "student7"
        val activity = App.launch(home::class.java)
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.feedback_menu, 0)
        App.idle()
        val note = activity.findViewById<TextView>(R.id.fb_note_txt)
        val submit = activity.findViewById<TextView>(R.id.feedback_submit_btn)

        activity.findViewById<EditText>(R.id.fb_msg_text).setText("Please add Medi-Caps")
        // A message with no type selected is refused, and the note turns red.
        submit.performClick()
        assertEquals("Select radio button and enter your message.", note.text.toString())
        assertEquals(Color.RED, note.currentTextColor)

        activity.findViewById<RadioButton>(R.id.fb_rdo_suggestion).isChecked = true
        submit.performClick()
        val entries = (App.stored("feedback/student7") as Map<*, *>).values.map { it as Map<*, *> }
        assertEquals(listOf(listOf("student7", "Suggestion", "Please add Medi-Caps")),
                entries.map { listOf(it["accID_"], it["type_"], it["msg_"]) })
        assertTrue(entries[0]["date_"] as String, (entries[0]["date_"] as String).startsWith(
                App.hourNow()))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Msg", shadowOf(dialog).title)
        // OK on the Msg dialog leads to home.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        App.idle()
        assertEquals(home::class.java.name, App.started(activity))

        // Sent after a successful submit, so the offline note replaces the earlier result.
        App.offline()
        submit.performClick()
        assertEquals("No Internet", note.text.toString())
    }
}
