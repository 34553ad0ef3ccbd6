package com.brinenix

import android.content.Context
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import portal.PortalServer

@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    private fun fetch(id: String, password: String): home {
        App.signedIn(id, "Asha Verma", "0157CS191001")
        // Written after signedIn, which always stores pass123.
        App.context.getSharedPreferences("accuser", Context.MODE_PRIVATE).edit().putString("pass", password).commit()
        val activity = App.launch(home::class.java)
        activity.findViewById<View>(R.id.lnct_att).performClick()
        return activity
    }

    /**
     * The toast appears only after the background task finishes, so it has to be waited for.
     */
    private fun toast(text: String) = App.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun goodLoginOpensTheStudentsAttendance() {
        App.portal.useAsProxy()
        val activity = fetch("student1", "pass123")
        // peek leaves the intent queued so that follow can still take it.
        App.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val screen = App.follow(activity)!!
        assertEquals("60%", App.text(screen, R.id.att_per))
        assertEquals("60/100", App.text(screen, R.id.textview12))
    }

    @Test
    fun failedFetchesSaySo() {
        App.portal.useAsProxy()
        val activity = fetch("student1", "wrong")
        toast("Invalid ID or Password")
        assertNull(shadowOf(activity).nextStartedActivity)

        // Clicked only for its side effects. The toast is reset afterwards so the next check sees
        // only the toast from pres_att.
        activity.findViewById<View>(R.id.medi_att).performClick()
        ShadowToast.reset()
        activity.findViewById<View>(R.id.pres_att).performClick()
        assertEquals("can't access other college", ShadowToast.getTextOfLatestToast())

        // A server on a free port, stopped before use, so every proxied request fails at the
        // probe.
        val down = PortalServer(0)
        down.stop()
        down.useAsProxy()
        activity.findViewById<View>(R.id.lnct_att).performClick()
        App.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Server is not active." }

        // Offline is reported at once, without a background task.
        App.offline()
        activity.findViewById<View>(R.id.lnct_att).performClick()
        assertEquals("not connected", ShadowToast.getTextOfLatestToast())
    }

    /**
     * attndd is classes attended and total_held is classes held.
     */
    private fun attendance(attended: Int, held: Int) = App.launch(Intent(App.context, attendence::class.java)
            .putExtra("attndd", attended).putExtra("total_held", held), attendence::class.java)

    @Test
    fun screenShowsPercentagesAndCriteria() {
        val first = attendance(60, 100)
        assertEquals("60\n60\n", App.text(first, R.id.rc_tx_2) + "\n" + App.text(first, R.id.rc_tx_4) + "\n")
        // These figures fit targets of 75%, 60% and 50%. At 45 of 100, the row above shows
        // 45−75=−30, −15 and −5. The row below counts classes still needed: for 75%,
        // (45+x)/(100+x)=0.75 gives x=120, and for 60% x=37.5 rounds to 38.
        assertEquals("-15 classes,-0 classes,-0 classes,+60 classes,+0 classes,+0 classes",
                listOf(R.id.preatt1, R.id.preatt2, R.id.preatt3, R.id.nextatt1, R.id.nextatt2, R.id.nextatt3)
                        .joinToString(",") { App.text(first, it) })

        val next = attendance(45, 100)
        assertEquals("45%", App.text(next, R.id.att_per))
        assertEquals("45 60", App.text(next, R.id.rc_tx_2) + " " + App.text(next, R.id.rc_tx_4))
        assertEquals("-30 classes -15 classes -5 classes", App.text(next, R.id.preatt1) + " " +
                App.text(next, R.id.preatt2) + " " + App.text(next, R.id.preatt3))
        assertEquals("+120 classes +38 classes +10 classes", App.text(next, R.id.nextatt1) + " " +
                App.text(next, R.id.nextatt2) + " " + App.text(next, R.id.nextatt3))

        next.findViewById<View>(R.id.pa).performClick()
        assertEquals("Current - ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        next.findViewById<View>(R.id.linearLayout8).performClick()
        assertEquals("Target - ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        next.findViewById<View>(R.id.back_ar).performClick()
        assertEquals(home::class.java.name, App.started(next))
        // Back, like the back arrow, starts home and also finishes this screen.
        next.onBackPressed()
        assertTrue(next.isFinishing)
        assertEquals(home::class.java.name, App.started(next))
    }

    @Test
    fun eachVisitLogsALoginAndTheFirstNamesTheStudent() {
        // Each enrollment is paired with its expected from_ label; for example, 0157CS191001 gives
        // S-CS19.
        for ((enroll, from) in listOf("0157CS191001" to "S-CS19", "0103EC181002" to "M-EC18",
                "0176ME171003" to "E-ME17", "0201CE161004" to "localCE16")) {
            App.signedIn(enroll, "Asha Verma", enroll)
            // Clearing setUser makes this round's first visit count as a first visit again.
            App.context.getSharedPreferences("setUser", Context.MODE_PRIVATE).edit().clear().commit()
            val before = App.hourNow()
            attendance(60, 100)
            attendance(60, 100)
            val log = App.stored("login/$enroll") as Map<*, *>
            assertEquals("Asha Verma", log["name_"])
            assertEquals(from, log["from_"])
            // Visit entries sit under push keys, which begin with "-" in the stub, and this
            // separates them from name_ and from_.
            val dates = log.filterKeys { it.toString().startsWith("-") }.values.map { (it as Map<*, *>)["date_"] as String }
            assertEquals(2, dates.size)
            val after = App.hourNow()
            // Comparing against the hour both before and after keeps the test passing across an
            // hour boundary.
            assertTrue(dates[0], dates[0].startsWith(before) || dates[0].startsWith(after))
        }
    }
}
