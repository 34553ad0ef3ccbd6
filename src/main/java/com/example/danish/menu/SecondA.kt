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
        val con = LayoutInflater.from(container?.context).inflate(R.layout.account_layout, container, false)
        val con1 = getContext()
        val userName: TextView
        val userClass: TextView
        val userCollege:TextView
        // getContext() is null when the fragment is detached, so fail before reading preferences.
        if (con1 == null)
            throw NullPointerException()
          userName=con.findViewById<TextView>(R.id.poll_name)
           userClass=con.findViewById<TextView>(R.id.poll_class)
           userCollege=con.findViewById<TextView>(R.id.poll_college)
        val prefs = con1.getSharedPreferences("accuserdata", Context.MODE_PRIVATE)
         // Reads the same "accuserdata" file that splash loads into Methods. Missing keys show as
         // empty text.
         userName.text= prefs.getString("userName","").toString()
            userClass.text=prefs.getString("userClass","").toString()
            userCollege.text=prefs.getString("userCollege","").toString()


        return con
    }

}
