/*
 * Shows a student's attendance percentage and, for the 75, 60 and 50 percent marks, how many
 * classes separate them from each mark. On creation it first writes a timestamped login record to
 * Firebase Realtime Database under the user ID kept in the "accuserdata" preferences. It then
 * reads the held and attended counts from the launching intent and computes an integer percentage.
 * The current and previous distinct percentages are stored in the "lastAtt" preferences. Finally
 * getPeriodNoPre and getPeriodNo fill the "-" and "+" rows for each mark.
 */
package com.brinenix

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date

class attendence : AppCompatActivity() {

    /**
     * Total classes held, taken from the intent; onCreate replaces 0 with 90 so every percentage
     * division has a nonzero divisor.
     */
    var held = 0
    var attnded = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendence)

        // this part for login history -----------------------------------
        val current_user_date = SimpleDateFormat("dd-MM-yyyy, HH:mm:ss").format(Date())
        val login_user = data_login_history(current_user_date)
        val login_user_data = getSharedPreferences("accuserdata", Context.MODE_PRIVATE)
        // Missing keys fall back to the "no-..." defaults, so the database path below still gets a
        // non-null child name.
        val login_user_id = login_user_data.getString("userID", "no-ID")
        val userName = login_user_data.getString("userName", "no-Name")

        val userEnroll = login_user_data.getString("userEnroll", "no-Enroll")

        // this part for finding the prefix from the enrollment number
        var nm: String = "local"
        // Only these three enrollment prefixes map to a letter tag; any other enrollment keeps
        // "local".
        if (userEnroll.startsWith("0157"))
            nm = "S-"
        else if (userEnroll.startsWith("0103"))
            nm = "M-"
        else if (userEnroll.startsWith("0176"))
            nm = "E-"


        // Needs at least 8 characters or subSequence throws; for example "0157CS171001" becomes
        // "S-CS17".
        val userEnrollName = nm + userEnroll.subSequence(4, 6) + userEnroll.subSequence(6, 8)

        val database = FirebaseDatabase.getInstance().getReference()
        // push() creates a new unique key, so each launch adds a separate login entry instead of
        // overwriting the last one.
        val homeKey = database.push()
        val user_log: String? = homeKey.getKey()

        val setUser = getSharedPreferences("setUser", Context.MODE_PRIVATE)
        val setStatus = setUser.getBoolean("setStatus", false)

        // The "setStatus" flag makes name_ and from_ get written only on the first launch; later
        // launches add just the timestamp entry.
        if (setStatus) {
            database.child("login").child(login_user_id!!).child(user_log!!).setValue(login_user).addOnCompleteListener { }
        } else {
            setUser.edit().putBoolean("setStatus", true).apply()
            database.child("login").child(login_user_id!!).child(user_log!!).setValue(login_user).addOnCompleteListener { }
            database.child("login").child(login_user_id).child("name_").setValue(userName).addOnCompleteListener { }
            database.child("login").child(login_user_id).child("from_").setValue(userEnrollName).addOnCompleteListener { }
        }


        val bundle = intent.extras
        // getInt returns 0 when the extra is absent, which the next check then turns into 90.
        held = bundle.getInt("total_held")
        if (held == 0)
            held = 90


        attnded = bundle.getInt("attndd")
        // Integer division truncates, so 67 attended of 90 held gives 74, not 74.4.
        val cp: Int = attnded * 100 / held
        val axx = findViewById<TextView>(R.id.att_per)
        val att_string: String = cp.toString() + "%"
        axx.text = att_string

        val ax = findViewById<TextView>(R.id.textview12)
        val attnded_string: String = attnded.toString() + "/" + held.toString()
        ax.text = attnded_string


        val sharedPreferences = getSharedPreferences("lastAtt", Context.MODE_PRIVATE)
        val get_status = sharedPreferences.getBoolean("status", false)

        val setStatus_att = sharedPreferences.edit()
        // After the first run, "temp" keeps the previous distinct percentage: it only moves when
        // cp differs from "last", so reopening with the same value keeps both.
        if (get_status) {

            if(cp != sharedPreferences.getInt("last", 0)) {
                setStatus_att.putInt("temp", sharedPreferences.getInt("last", 0))
                setStatus_att.putInt("last", cp).apply()
            }
        } else {
            setStatus_att.putInt("last", cp)
            setStatus_att.putInt("temp", cp) // if there is no data then set last data twice for necessary of comparison
            setStatus_att.putBoolean("status", true).apply()
        }

        val last_update = findViewById<TextView>(R.id.rc_tx_2)
        val ax_last: String = sharedPreferences.getInt("last", 0).toString()
        last_update.text = ax_last

        // A stored 0 is treated as no previous value, so the view keeps its layout text.
        if (sharedPreferences.getInt("temp", 0) != 0) {
            val temp_update = findViewById<TextView>(R.id.rc_tx_4)
            val ax_cp: String = sharedPreferences.getInt("temp", 0).toString()
            temp_update.text = ax_cp
        }


        // for click to show some confusing things ------------------------
        val pa = findViewById<LinearLayout>(R.id.pa)
        pa.setOnClickListener {
            val current_ui = AlertDialog.Builder(this@attendence)
            current_ui.setTitle("Current - ")
            current_ui.setMessage("It shows no. of classes that you have missed to achieve criteria.")
            current_ui.show()
        }

        val target_ui = findViewById<LinearLayout>(R.id.linearLayout8)
        target_ui.setOnClickListener {
            val current_ui1 = AlertDialog.Builder(this@attendence)
            current_ui1.setTitle("Target - ")
            current_ui1.setMessage("It shows no. of classes that you have to attend continuously to achieve criteria.")
            current_ui1.show()
        }


        // implementation for back button is found here =================

        val back_btn = findViewById<ImageView>(R.id.back_ar)
        back_btn.setOnClickListener {
            val intent = Intent(this@attendence, home::class.java)
            startActivity(intent)
        }


        // At or above the mark nothing is needed, so "0" is shown instead of calling the loop.
        if (cp < 75) {
            val axx1 = findViewById<TextView>(R.id.preatt1)
            // getPeriodNoPre raises only the attended count, with held fixed; for example 70 of
            // 100 needs 5 to reach 75.
            val att_string1: String = "-" + getPeriodNoPre(held, attnded, 75) + " classes"
            axx1.text = att_string1
        } else {
            val axx1 = findViewById<TextView>(R.id.preatt1)
            val att_string1: String = "-" + "0 classes"
            axx1.text = att_string1
        }


        if (cp < 60) {
            val axx1 = findViewById<TextView>(R.id.preatt2)
            val att_string1: String = "-" + getPeriodNoPre(held, attnded, 60) + " classes"
            axx1.text = att_string1
        } else {
            val axx1 = findViewById<TextView>(R.id.preatt2)
            val att_string1: String = "-" + "0 classes"
            axx1.text = att_string1
        }

        if (cp < 50) {
            val axx1 = findViewById<TextView>(R.id.preatt3)
            val att_string1: String = "-" + getPeriodNoPre(held, attnded, 50) + " classes"
            axx1.text = att_string1
        } else {
            val axx1 = findViewById<TextView>(R.id.preatt3)
            val att_string1: String = "-" + "0 classes"
            axx1.text = att_string1
        }


        // =======================================================

        if (cp < 75) {
            val axx1 = findViewById<TextView>(R.id.nextatt1)
            // getPeriodNo raises held and attended together; for example 70 of 100 needs 20 (90 of
            // 120) to reach 75.
            val att_string2: String = "+" + getPeriodNo(held, attnded, 75) + " classes"
            axx1.text = att_string2
        } else {
            val axx1 = findViewById<TextView>(R.id.nextatt1)
            val att_string2: String = "+" + "0 classes"
            axx1.text = att_string2
        }


        if (cp < 60) {
            val axx1 = findViewById<TextView>(R.id.nextatt2)
            val att_string2: String = "+" + getPeriodNo(held, attnded, 60) + " classes"
            axx1.text = att_string2
        } else {
            val axx1 = findViewById<TextView>(R.id.nextatt2)
            val att_string2: String = "+" + "0 classes"
            axx1.text = att_string2
        }

        if (cp < 50) {
            val axx1 = findViewById<TextView>(R.id.nextatt3)
            val att_string2: String = "+" + getPeriodNo(held, attnded, 50) + " classes"
            axx1.text = att_string2
        } else {
            val axx1 = findViewById<TextView>(R.id.nextatt3)
            val att_string2: String = "+" + "0 classes"
            axx1.text = att_string2
        }
    }

    /**
     * super.onBackPressed finishes this screen, and home is then started explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@attendence, home::class.java))
    }

    /**
     * Adds one held and one attended class per step until the truncated percentage reaches nos,
     * and returns the step count. The loop ends because each step moves the ratio toward 100
     * percent when nos is at most 100. It returns 0 when the mark is already met, and x must be
     * nonzero.
     */
    fun getPeriodNo(x: Int, y: Int, nos: Int): Int {
        var x = x
        var y = y
        val temp: Int = (y * 100) / x


        var rtr = 0
        if (temp < nos)
            while (((y * 100) / x < nos)) {
                x += 1
                y += 1
                rtr += 1
            }
        return rtr
    }


    /**
     * Adds attended classes only, keeping x fixed, until y*100/x reaches nos, and returns how many
     * were added. For example x=90, y=60, nos=75 returns 8, because 68*100/90 = 75. It returns 0
     * when the mark is already met, and x must be nonzero.
     */
    fun getPeriodNoPre(x: Int, y: Int, nos: Int): Int {
        var y = y
        val temp: Int = (y * 100) / x

        var rtr = 0
        if (temp < nos)
            while (((y * 100) / x < nos)) {
                y += 1
                rtr += 1
            }
        return rtr
    }
}
