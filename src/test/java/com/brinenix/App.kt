/*
 * Helpers shared by the Robolectric tests and AppStart. launch builds an activity through its
 * whole start-up and then runs the main looper, so callbacks that the stubs post get delivered.
 * follow and started read, and so use up, the intent an activity last started, and waitFor
 * alternates sleeping with idling so AsyncTask results can land. signedIn and keepUpdate prepare
 * the preferences and the database before a launch; stored, text and screen read the results back.
 */
package com.brinenix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.nio.file.Path
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portal.PortalServer

/** How the tests and the start drive the app: as a phone would, with the stand-ins of stubs/ running. */
object App {
    /** The portal stand-in with the students of stubs/portal/students.tsv, reached through the JVM's proxy. */
    val portal: PortalServer by lazy { PortalServer(0).apply { addStudents(Path.of("stubs/portal/students.tsv")) } }

    /**
     * A getter, so every call returns the application of the test currently running.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume. The idle() afterwards delivers
     * anything it posted to the main looper, such as database listener calls.
     */
    fun <T : Activity> launch(intent: Intent, type: Class<T>): T =
            Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun <T : Activity> launch(type: Class<T>): T = launch(Intent(context, type), type)

    /** Starts the activity that from asked for last, as the phone would, or returns null. */
    fun follow(from: Activity): Activity? {
        // nextStartedActivity removes the intent from the queue, so each one is followed once. A
        // null here ends AppStart's loop.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        // Only explicit intents can be followed; an intent without a component fails on the !!.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return launch(intent, type)
    }

    /** The class name of the activity that from asked for last. */
    fun started(from: Activity) = shadowOf(from).nextStartedActivity!!.component!!.className

    /** The date and 24-hour hour now, as the app writes them. */
    fun hourNow(): String = java.text.SimpleDateFormat("dd-MM-yyyy, HH").format(java.util.Date())

    /**
     * Runs every task already queued on the main looper, without moving the clock forward.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until done holds, while background work (the portal's AsyncTasks) goes on. */
    fun waitFor(done: () -> Boolean) {
        // The time limit is 20 s. Each round sleeps 20 ms so the background threads can work, then
        // idles so their onPostExecute runs.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Clears the active network, which the tests expect the app to report as being offline.
     */
    fun offline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** The update node, as the app's maker keeps one in the database. */
    fun keepUpdate(mendatory: String, version: Double) {
        // Writes the keys the update check reads. version is a Double and mendatory is "yes" or
        // "no" in the tests.
        FirebaseDatabase.getInstance().getReference("update").setValue(mapOf("version1" to version,
                "link1" to "https://example.com/accapp.apk", "text_val" to "New attendance screen",
                "date1" to "15-12-2026", "mendatory" to mendatory))
        idle()
    }

    /**
     * The stub posts the first value to the main looper, so idle() delivers it before the return.
     * Nothing stored gives null, and the listener stays registered.
     */
    fun stored(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { value = dataSnapshot.getValue(Any::class.java) }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        idle()
        return value
    }

    /**
     * Both stores get status true. The password is always pass123, and callers that need another
     * overwrite it.
     */
    fun signedIn(id: String, name: String, enroll: String) {
        context.getSharedPreferences("accuser", Context.MODE_PRIVATE).edit().putBoolean("status", true)
                .putString("accid", id).putString("pass", "pass123").commit()
        context.getSharedPreferences("accuserdata", Context.MODE_PRIVATE).edit().putBoolean("status", true).putString("userID", id)
                .putString("userName", name).putString("userClass", "B.Tech CSE")
                .putString("userCollege", "LNCT Bhopal").putString("userEnroll", enroll).commit()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Every text that the screen shows, one to a line. */
    fun screen(view: View): String = when {
        // A hidden view counts for nothing, and neither does anything inside it.
        view.visibility != View.VISIBLE -> ""
        // An empty TextView shows its hint instead, as the phone would.
        view is TextView -> (if (view.text.isNullOrEmpty()) view.hint ?: "" else view.text).toString() + "\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { screen(view.getChildAt(it)) }
        else -> ""
    }
}
