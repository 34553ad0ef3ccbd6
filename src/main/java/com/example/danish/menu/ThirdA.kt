/*
 * Feedback fragment: on submit it checks that a feedback type is selected and a message is
 * entered, then checks connectivity. After that it writes a data_feedback record under
 * feedback/<userID>/<generated key> in Firebase. It confirms with a dialog that leads to the home
 * activity. Every outcome is reported in the note label, in red for problems and green for
 * success.
 */
package com.example.danish.menu

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.brinenix.Methods
import com.brinenix.R
import com.brinenix.data_feedback
import com.brinenix.home
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date

class ThirdA : Fragment() {
    /**
     * A reference to the root of the default database, taken when the fragment is constructed.
     */
    var database: DatabaseReference = FirebaseDatabase.getInstance().reference

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(container?.context).inflate(R.layout.feedbak_layout, container, false)
        val noteView= LayoutInflater.from(container?.context).inflate(R.layout.feedback_note,container,false)
        val context = getContext()
        if (context == null||noteView.context==null) {
            throw NullPointerException()
        }
        val fb_button = view.findViewById<Button>(R.id.feedback_submit_btn)
        val fb_msg_text = view.findViewById<TextView>(R.id.fb_msg_text)
        val fb_note_text = view.findViewById<TextView>(R.id.fb_note_txt)
        val rdog = view.findViewById<RadioGroup>(R.id.fb_rdo_grp)

        fb_button.setOnClickListener {
            // RadioGroup reports -1 when no button is checked; an empty message is rejected the
            // same way.
            if (rdog.checkedRadioButtonId == -1 || fb_msg_text.text.toString().length == 0) {
                fb_note_text.setText("Select radio button and enter your message.")
                fb_note_text.setTextColor(Color.RED)
            }
          else  if (!Methods.isConnect(context)){
                fb_note_text.setText("No Internet")
                fb_note_text.setTextColor(Color.RED)

            }else if (rdog.checkedRadioButtonId != -1 && fb_msg_text.text.toString().length != 0) {
                val id = rdog.checkedRadioButtonId
                // The checked id is looked up in this fragment's view, and its label becomes the
                // feedback type.
                val typeButton = view.findViewById<RadioButton>(id)
                // The format is day-month-year with 24-hour time, in the device's default time
                // zone.
                val date = SimpleDateFormat("dd-MM-yyyy, HH:mm:ss").format(Date())
                // push().key creates a unique, time-ordered key on the client without writing
                // anything; it becomes the record's child name.
                val key = database.push().key
                val obj = data_feedback(Methods.U_userID, date, typeButton.text.toString(), fb_msg_text.text.toString())
                // The user ID is whatever splash loaded into Methods. The completion listener is
                // empty, so the dialog and success text below appear without waiting for the write
                // to finish.
                database.child("feedback").child(Methods.U_userID!!).child(key!!).setValue(obj).addOnCompleteListener() { task ->
                 }
                val alert_note = AlertDialog.Builder(context)
                alert_note.setTitle("Msg")
                alert_note.setMessage("Your message has been successfully sent.\nI will contact you very soon.")
                // Okay starts home on top of the current activity, which stays on the back stack.
                alert_note.setPositiveButton("Okay") { dialog, which ->
                    startActivity(Intent(alert_note.context, home::class.java))
                }
                alert_note.show()
                fb_note_text.setText("successfully sent.")
                fb_note_text.setTextColor(Color.GREEN)
            } else {
                fb_note_text.setText("invalid ")
                fb_note_text.setTextColor(Color.RED)
            }
        }

        return view
    }

}
