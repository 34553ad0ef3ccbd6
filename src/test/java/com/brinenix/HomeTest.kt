/*
 * Tests home's drawer. It covers which fragment each menu item puts in R.id.frame, how back
 * behaves with the drawer open, on the first screen and on any other screen, and the share,
 * logout, account and developer screens, plus loginUser's two buttons.
 */
package com.brinenix

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import com.example.danish.menu.SecondA
import com.example.danish.menu.ThirdA
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun home(): home {
        App.signedIn("student1", "Asha Verma", "0157CS191001")
        return App.launch(home::class.java)
    }

    private fun choose(activity: home, item: Int) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        App.idle()
    }

    // The drawer slides on each frame that draws it.
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        drawer.computeScroll()
    }

    /**
     * The fragment currently in the frame; !! fails the test if there is none.
     */
    private fun shown(activity: home) = activity.supportFragmentManager.findFragmentById(R.id.frame)!!

    @Test
    fun drawerShowsEachScreenAndBackReturnsToFirst() {
        val activity = home()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue(shown(activity) is FirstA)
        activity.findViewById<View>(R.id.menu_icon).performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Back first closes an open drawer instead of leaving the screen.
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        for ((item, screen) in listOf(R.id.account_menu to SecondA::class.java, R.id.feedback_menu to ThirdA::class.java,
                R.id.developer_menu to FourthA::class.java, R.id.home_menu to FirstA::class.java)) {
            choose(activity, item)
            assertEquals(screen, shown(activity).javaClass)
        }
        // On the first screen with the drawer shut, back sends the user to the launcher (a
        // CATEGORY_HOME intent) rather than finishing.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        choose(activity, R.id.account_menu)
        // From any other screen, back finishes and starts a new home, which opens on FirstA.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertTrue(shown(App.follow(activity) as home) is FirstA)
    }

    @Test
    fun shareSendsTheUpdateLink() {
        // A static field, set before launch, that share reads.
        Methods.update_link = "https://example.com/accapp.apk"
        val activity = home()
        choose(activity, R.id.nav_share)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://example.com/accapp.apk"))
    }

    @Test
    fun logoutClearsTheUserAndOpensSignIn() {
        val activity = home()
        // Seeded so the check below shows that logout empties all four stores.
        App.context.getSharedPreferences("lastAtt", Context.MODE_PRIVATE).edit().putInt("last", 60).commit()
        App.context.getSharedPreferences("setUser", Context.MODE_PRIVATE).edit().putBoolean("setStatus", true).commit()
        choose(activity, R.id.nav_send)
        for (name in listOf("accuser", "accuserdata", "lastAtt", "setUser"))
            assertTrue(name, App.context.getSharedPreferences(name, 0).all.isEmpty())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(signIn::class.java.name, next.component!!.className)
        // NEW_TASK with CLEAR_TASK starts signIn in a fresh task, so back cannot return to home.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun accountScreenShowsTheStoredUser() {
        val activity = home()
        choose(activity, R.id.account_menu)
        assertEquals("Asha Verma\nB.Tech CSE\nLNCT Bhopal\n", App.screen(shown(activity).view!!))
    }

    @Test
    fun developerScreenNameDependsOnTheEnrollment() {
        val activity = home()
        // The developer screen reads the enrollment when it is chosen; a 17 intake is expected to
        // show a different name from the default.
        Methods.U_userEnroll = "0157CS171001"
        choose(activity, R.id.developer_menu)
        assertEquals("alex morgan", App.text(activity, R.id.textView5))
        Methods.U_userEnroll = "0157CS191001"
        // Leaving and choosing the screen again rebuilds it, so the new enrollment is read.
        choose(activity, R.id.home_menu)
        choose(activity, R.id.developer_menu)
        assertEquals("Accapp developer", App.text(activity, R.id.textView5))
    }

    @Test
    fun loginUserShowsTheUserAndLeadsHomeOrOut() {
        App.signedIn("student1", "Asha Verma", "0157CS191001")
        val activity = App.launch(loginUser::class.java)
        assertEquals("Asha Verma", App.text(activity, R.id.name_st))
        activity.findViewById<View>(R.id.itsme_btn).performClick()
        assertEquals(home::class.java.name, App.started(activity))
        // Going back clears the signed-in user, so the next launch below finds nobody signed in.
        activity.findViewById<View>(R.id.goback_btn).performClick()
        assertTrue(App.context.getSharedPreferences("accuser", Context.MODE_PRIVATE).all.isEmpty())
        assertEquals(signIn::class.java.name, App.started(activity))

        val unsigned = App.launch(loginUser::class.java)
        assertEquals("Please Login", ShadowToast.getTextOfLatestToast())
        assertEquals(signIn::class.java.name, App.started(unsigned))
    }
}
