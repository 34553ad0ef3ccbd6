/*
 * Shows a home screen with three tappable items, and only the first one does real work. When the
 * device has a network, that item runs loginTask, which checks that the portal answers, logs in
 * with the id and password saved in the "accuser" preferences, and reads two attendance labels
 * from the attendance page. onCreateView must run before the task, because it is what loads
 * user_id and user_pass. The task's test and action fields carry the outcome from the background
 * thread to onPostExecute on the UI thread. From them it shows a server-down alert, opens the
 * attendence activity with two numbers, or shows a toast.
 */
package com.brinenix

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import java.io.IOException
import org.jsoup.Jsoup

@Suppress("DEPRECATION")
class FirstA : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutInflater = LayoutInflater.from(container?.context)
        val view = layoutInflater.inflate(R.layout.home_layout, container, false)
        val cont = context!!

        val lnctAtt = view.findViewById<View>(R.id.lnct_att)
        val mediAtt = view.findViewById<View>(R.id.medi_att)
        val presAtt = view.findViewById<View>(R.id.pres_att)

        val sh = cont.getSharedPreferences("accuser", Context.MODE_PRIVATE)
        // Missing keys read as an empty string, so user_id and user_pass are non-null after this
        // even when no account was saved.
        user_id = sh.getString("accid", "").toString()
        user_pass = sh.getString("pass", "").toString()

        lnctAtt.setOnClickListener {
            if (Methods.isConnect(cont))
                // A fresh loginTask is built on every tap because one AsyncTask instance can be
                // executed only once.
                loginTask().execute()
            else
                Methods.toast(cont, "not connected")
        }
        mediAtt.setOnClickListener {
            Methods.toast(context!!, "can't access other college", Toast.LENGTH_LONG)
        }

        presAtt.setOnClickListener {
            Methods.toast(context!!, "can't access other college", Toast.LENGTH_SHORT)
        }

        return view
    }

    var user_id: String?=null
    var user_pass: String?=null
    var total_held: String?=null
    var attndd: String?=null
    var url_login1 = "https://portal.lnct.ac.in/Accsoft2/StudentLogin.aspx"
    var url_login = "https://portal.lnct.ac.in/Accsoft2/Login.aspx"
    val server = "https://portal.lnct.ac.in"

    inner class loginTask : AsyncTask<Void, Void, String>() {
        /**
         * action stays 0 until login finishes: 1 means the attendance labels were read, 2 means
         * the portal answered with one of its login pages.
         */
        var action = 0
        /**
         * test turns true only after the first request to the server succeeds.
         */
        var test = false
        var message: String = ""
        var tit: String = ""
        var running = false
        lateinit var mProgressDialog: ProgressDialog

        override fun onPreExecute() {
            super.onPreExecute()
            this.mProgressDialog = ProgressDialog(context)
            this.mProgressDialog.setTitle("Connecting Accsoft")
            this.mProgressDialog.setMessage("Loading...")
            this.mProgressDialog.isIndeterminate=false
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            this.mProgressDialog.setCancelable(false)
            this.mProgressDialog.show()
        }

        override fun doInBackground(vararg params: Void?): String? {

            // Checks that the server answers before trying to log in
            try {
                val c = Jsoup.connect(server+"/Accsoft2/StudentLogin.aspx").execute()
                println("ffffffff" + c.statusCode())
                test=true
            } catch (e: Exception) {
                println("ppppppppp : " + e)
                return null
            }

            try {
                val res = Methods.portalLogin(server, user_id, user_pass)
                val url_attendance = server + "/Accsoft2/Parents/StuAttendanceStatus.aspx"
                // The cookies from the login response carry the session into this request for the
                // attendance page.
                val doc1 = Jsoup.connect(url_attendance).cookies(res.cookies()).get()
                tit = res.parse().title()
                // Being sent back to a login page means the login failed
                if (url_login.equals(doc1.location()) || url_login1.equals(doc1.location())) {
                    action = 2
                } else {
                    total_held = doc1.getElementById("ctl00_ContentPlaceHolder1_lbltotperiod").text()
                    attndd = doc1.getElementById("ctl00_ContentPlaceHolder1_lbltotalp").text()
                    action = 1
                }
                return "1"
            } catch (e: IOException) {
                println("Exception22222: $e")
            } catch (e: Exception) {
                println("Exception11111: $e")
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            this.mProgressDialog.dismiss()
            // message is left empty in every case except action 2.
            if (action == 2)
                message = "Invalid ID or Password"

            // Checked first: if the server never answered, action is still 0 and the alert is
            // shown.
            if (!test) {
                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setTitle("Server - ")
                alertDialog.setMessage("Server is not active.")
                alertDialog.setPositiveButton("OK",null)

                alertDialog.show()
            } else if (action == 1) {
                val intent = Intent(context!!, attendence::class.java)
                // Each label's text is read as a number from a fixed index onward: 13 for attndd
                // and 18 for total_held.
                intent.putExtra("attndd", getLastInteger(attndd!!, 13))
                intent.putExtra("total_held", getLastInteger(total_held!!, 18))

                startActivity(intent)
            } else {
                Methods.toast(context!!, message)
            }
        }
    }

    // Reads the digits of st from index ig to the end as one number
    fun getLastInteger(st: String, ig: Int): Int {
        // Each character from ig to the end adds one decimal place; for example "ab12" with ig 2
        // gives 0*10+1 = 1, then 1*10+2 = 12.
        val input = st.toCharArray()
        var num = 0
        for (i in ig until st.length) {
            num = num * 10 + Character.getNumericValue(input[i])}
        return num
    }

}
