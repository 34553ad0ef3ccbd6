/*
 * Account fragment that fills the name, class and college labels from the "accuserdata"
 * preferences that the splash screen also reads. A key that is missing shows as empty text,
 * because the default here is "" rather than the "-" used by splash. It reads the preferences
 * directly rather than the Methods fields, so it shows whatever is currently saved.
 */
package com.example.danish.menu

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brinenix.R

class SecondA : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(container?.context).inflate(R.layout.account_layout, container, false)
        val context = getContext()
        val userName: TextView
        val userClass: TextView
        val userCollege:TextView
        // The fragment must be attached, because the preferences are reached through its context.
        if (context == null)
            throw NullPointerException()
          userName=view.findViewById<TextView>(R.id.poll_name)
           userClass=view.findViewById<TextView>(R.id.poll_class)
           userCollege=view.findViewById<TextView>(R.id.poll_college)
        val prefs = context.getSharedPreferences("accuserdata", Context.MODE_PRIVATE)
         userName.text= prefs.getString("userName","").toString()
            userClass.text=prefs.getString("userClass","").toString()
            userCollege.text=prefs.getString("userCollege","").toString()


        return view
    }

}
