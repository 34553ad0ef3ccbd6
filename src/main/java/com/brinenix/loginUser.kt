/*
 * Shows the signed-in user's name, class and college from the accuser and accuserdata preference
 * files, or sends the user to signIn when either file lacks a true status flag. The itsme button
 * continues to home, and the goback button runs doLogout, which empties both files and then opens
 * signIn.
 */
package com.brinenix

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

class loginUser : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_user)

        displayUser()
        val back_btn=findViewById<Button>(R.id.goback_btn)
        back_btn.setOnClickListener {
            doLogout()
        }

        val me_btn=findViewById<Button>(R.id.itsme_btn)
        me_btn.setOnClickListener {
            val meIntent=Intent(this,home::class.java)
            startActivity(meIntent)
        }
    }

    override fun onBackPressed() {
        // The default handling finishes this screen, then home is started in its place.
        super.onBackPressed()
        val reloadIntent=Intent(this,home::class.java)
        startActivity(reloadIntent)
    }

    fun displayUser(){
        val spuser:SharedPreferences=getSharedPreferences("accuser",Context.MODE_PRIVATE)
        val authStatus=spuser.getBoolean("status",false)

        val spuserdata:SharedPreferences=getSharedPreferences("accuserdata",Context.MODE_PRIVATE)
        val dataStatus=spuserdata.getBoolean("status",false)

        //fill the data into activity, otherwise ask the user to login
        if(authStatus==true && dataStatus==true){
            var name=findViewById<TextView>(R.id.name_st)
            // A missing key shows as empty text.
            name.text=spuserdata.getString("userName","")

            var user_class=findViewById<TextView>(R.id.class_st)
            user_class.text=spuserdata.getString("userClass","")

            var user_clg=findViewById<TextView>(R.id.college_st)
            user_clg.text=spuserdata.getString("userCollege","")
        }
        else{
            Toast.makeText(this,"Please Login",Toast.LENGTH_LONG).show()
            // This activity is not finished here, so it stays below signIn in the back stack.
            startActivity(Intent(this,signIn::class.java))

        }

    }

    fun doLogout(){
        val spuser:SharedPreferences=getSharedPreferences("accuser",Context.MODE_PRIVATE)
        val speuser:SharedPreferences.Editor=spuser.edit()

        val spuserdata:SharedPreferences=getSharedPreferences("accuserdata",Context.MODE_PRIVATE)
        val speuserdata:SharedPreferences.Editor=spuserdata.edit()

        speuser.clear()
        speuser.commit()
        speuserdata.clear()
        speuserdata.commit()

        // After clear and commit these reads fall back to the false default, so the redirect to
        // signIn runs once both clears have taken effect.
        val statusAuth=spuser.getBoolean("status",false)
        val statusdata=spuserdata.getBoolean("status",false)
        if(statusAuth==false && statusdata==false) {
            val goback = Intent(this, signIn::class.java)
            startActivity(goback)
            finish()
        }
    }
}
