/*
 * Inflates the developer screen and puts a fixed name in textView5, but only when the shared
 * enrolment string in Methods has '1' at index 6 and '7' at index 7. Methods.U_userEnroll must
 * already be set before this view is created, since it is read with !! and indexed directly.
 */
package com.brinenix

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase

@Suppress("DEPRECATION")
class FourthA : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutInflater = LayoutInflater.from(container?.context)
        val view = layoutInflater.inflate(R.layout.developer_layout, container, false)
        val context = context!!
        var tvname=view.findViewById<TextView>(R.id.textView5)
        if(Methods.U_userEnroll!!.isNotEmpty()) {
            if ((Methods.U_userEnroll!![6]) == '1') {
                if (Methods.U_userEnroll!![7] == '7') {
                    tvname.text = "alex morgan"
                }
            }
        }

        return view
    }

    var database = FirebaseDatabase.getInstance().reference
}
