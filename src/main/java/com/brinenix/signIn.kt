/*
 * Signs a student in to the portal and keeps their profile. A click checks the fields and the
 * network, then signInTask runs in the background: it first fetches the login page as a probe,
 * logs in through Methods.portalLogin, and reads the profile page with the session cookies that
 * login returned. Back on the main thread, onPostExecute picks one of three results: the server is
 * down, the ID or password is wrong, or sign-in worked. Only the last calls saveUser, which writes
 * the same eight values to preferences, to Methods' static fields and to the database before
 * loginUser opens.
 */
package com.brinenix

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import com.google.firebase.database.FirebaseDatabase
import org.jsoup.Jsoup

/**
 * Signs a student in with their portal ID and password, stores "accuser" and "accuserdata" from the
 * portal's profile page, and opens loginUser.
 */
@Suppress("DEPRECATION")
class signIn : AppCompatActivity() {

    /**
     * Base URL that every portal path below is appended to.
     */
    val server = "https://portal.lnct.ac.in"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        val id_text = findViewById<EditText>(R.id.sign_id)
        val pass_text = findViewById<EditText>(R.id.sign_pass)
        findViewById<Button>(R.id.sign_btn).setOnClickListener {
            // The ID is trimmed but the password is not, so spaces in a password are sent as
            // typed.
            val user_id = id_text.text.toString().trim()
            val user_pass = pass_text.text.toString()
            if (user_id.isEmpty() || user_pass.isEmpty())
                Methods.toast(this, "Enter your ID and password")
            else if (!Methods.isConnect(this))
                Methods.toast(this, "not connected")
            else
                signInTask(user_id, user_pass).execute()
        }
    }

    /**
     * An inner class, so it can reach the activity for its dialogs, saveUser and startActivity.
     */
    inner class signInTask(val user_id: String, val user_pass: String) : AsyncTask<Void, Void, List<String>?>() {
        /**
         * Set only once the probe request answers, so onPostExecute can tell a down server (false)
         * from a bad login (true with a null profile).
         */
        var test = false
        lateinit var mProgressDialog: ProgressDialog

        override fun onPreExecute() {
            mProgressDialog = ProgressDialog(this@signIn)
            mProgressDialog.setTitle("Connecting Accsoft")
            mProgressDialog.setMessage("Loading...")
            mProgressDialog.setCancelable(false)
            mProgressDialog.show()
        }

        // The profile's name, DOB, class, section, enrollment, email, mobile and college, or null
        override fun doInBackground(vararg params: Void?): List<String>? {
            try {
                // The probe: if it throws, test stays false and the result is the server alert.
                Jsoup.connect(server + "/Accsoft2/StudentLogin.aspx").execute()
                test = true
                val res = Methods.portalLogin(server, user_id, user_pass)
                val doc = Jsoup.connect(server + "/Accsoft2/Parents/StuProfile.aspx").cookies(res.cookies()).get()
                // location() is the URL reached after redirects. Any page outside
                // /Accsoft2/Parents/ falls through to the null return, which is reported as a
                // wrong ID or password.
                if (doc.location().startsWith(server + "/Accsoft2/Parents/"))
                    // The order matters because saveUser reads p[0] to p[7] by position. Each name
                    // becomes a label id, for example "Name" gives
                    // ctl00_ContentPlaceHolder1_lblName, and a missing label gives "" rather than
                    // null.
                    return listOf("Name", "DOB", "Class", "Section", "EnrollNo", "Email", "Mobile", "College")
                            .map { doc.getElementById("ctl00_ContentPlaceHolder1_lbl" + it)?.text() ?: "" }
            } catch (e: Exception) {
                // Any failure after the probe, including a failed login, also ends in null; the
                // exception is only printed.
                println("signIn: $e")
            }
            return null
        }

        override fun onPostExecute(profile: List<String>?) {
            mProgressDialog.dismiss()
            if (!test) {
                val alertDialog = AlertDialog.Builder(this@signIn)
                alertDialog.setTitle("Server - ")
                alertDialog.setMessage("Server is not active.")
                alertDialog.setPositiveButton("OK", null)
                alertDialog.show()
            } else if (profile == null) {
                Methods.toast(this@signIn, "Invalid ID or Password")
            } else {
                // Saved before loginUser starts, because loginUser shows the stored name (HomeTest
                // sets only these preferences and sees it).
                saveUser(user_id, user_pass, profile)
                startActivity(Intent(this@signIn, loginUser::class.java))
            }
        }
    }

    /**
     * p must hold at least eight entries in the order doInBackground builds them.
     */
    fun saveUser(user_id: String, user_pass: String, p: List<String>) {
        // commit() writes synchronously, so both stores are complete before the next activity
        // reads them.
        getSharedPreferences("accuser", Context.MODE_PRIVATE).edit().putBoolean("status", true)
                .putString("accid", user_id).putString("pass", user_pass).commit()
        getSharedPreferences("accuserdata", Context.MODE_PRIVATE).edit().putBoolean("status", true)
                .putString("userID", user_id).putString("userName", p[0]).putString("userDOB", p[1])
                .putString("userClass", p[2]).putString("userSection", p[3]).putString("userEnroll", p[4])
                .putString("userEmail", p[5]).putString("userMobile", p[6]).putString("userCollege", p[7]).commit()

        // Keeps the profile in static fields for the screens opened in this process.
        Methods.U_userID = user_id
        Methods.U_userName = p[0]
        Methods.U_userDOB = p[1]
        Methods.U_userClass = p[2]
        Methods.U_userSection = p[3]
        Methods.U_userEnroll = p[4]
        Methods.U_userEmail = p[5]
        Methods.U_userMobile = p[6]
        Methods.U_userCollege = p[7]

        // The record goes under user/<id>. DOB (p[1]) is the one value not passed to data.
        FirebaseDatabase.getInstance().getReference("user").child(user_id)
                .setValue(data(user_id, p[0], p[2], p[3], p[4], p[5], p[6], p[7]))
    }
}
