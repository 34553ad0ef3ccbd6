/*
 * Startup screen that copies the saved user details into static fields on Methods and then, if the
 * device is online, reads the update record from Firebase once. From that record it either blocks
 * the app with an update prompt or sends the user to home or sign-in. onCreate calls getVersion
 * first, so the installed version code is already set when the version comparison dereferences it.
 * Sign-in state comes from two preference files, "accuser" and "accuserdata", which must both
 * report status true.
 */
package com.brinenix

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.ArrayList

class splash : AppCompatActivity() {

    /**
     * The installed versionCode, held as a Double so it can be compared directly with the remote
     * version1.
     */
    var APP_versionCode:Double? = null
    var APP_version: Any? =null
    var cont:Any? =null
    var ar: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        cont=this
        getVersion()
        // Cached profile values are loaded even when offline, so other screens still see them.
        setValue_()

        // When offline, only the label changes and nothing navigates, so the user stays on this
        // screen.
        if(!Methods.isConnect(this)){
            val head = findViewById<TextView>(R.id.splash_text)
            head.text="No internet"
        } else{
            APP_Info()

        }

    }

    fun getVersion(){
        // Flags 0 asks only for the basic package info, which is enough for versionName and
        // versionCode.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        APP_version=pInfo.versionName
        APP_versionCode=pInfo.versionCode.toDouble()
    }
    fun setValue_(){
      val prefs =  getSharedPreferences("accuserdata", Context.MODE_PRIVATE)
        // A key that was never saved reads as "-", not null.
        Methods.U_userID=prefs.getString("userID", "-")
        Methods.U_userDOB=prefs.getString("userDOB","-")
        Methods.U_userName=prefs.getString("userName","-")
        Methods.U_userClass=prefs.getString("userClass", "-")
        Methods.U_userSection=prefs.getString("userSection", "-")
        Methods.U_userEnroll=prefs.getString("userEnroll", "-")
        Methods.U_userEmail=prefs.getString("userEmail", "-")
        Methods.U_userMobile=prefs.getString("userMobile", "-")
        Methods.U_userCollege=prefs.getString("userCollege", "-")

    }

    fun APP_Info(){
        val versionInfo = FirebaseDatabase.getInstance().getReference("update/")
        // Read once, so routing happens once while this activity lives.
        versionInfo .addListenerForSingleValueEvent(object: ValueEventListener{
            // A cancelled read leaves the activity where it is, with no navigation.
            override fun onCancelled(databaseError: DatabaseError) { }
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                val app = dataSnapshot.getValue<versionInfoo>(versionInfoo::class.java)
                 // Keeps the download link on Methods for use elsewhere, whether or not an update
                 // is required.
                 if(app!=null)  {  Methods.update_link= app.link1!! }

                        // Only a record whose mendatory is "yes" can force an update; a missing
                        // record or any other value goes to goHome. Example: mendatory "yes",
                        // version1 3.0, installed code 2 gives doUpdate, while version1 2.0 gives
                        // goHome.
                        if(app!=null && app.mendatory.toString()=="yes"){
                            if(app.version1>APP_versionCode!!){doUpdate(app.link1!!)
                            }else{goHome()}
                        }  else  {goHome() }

            }
        })
    }

    /**
     * The dialog cannot be dismissed, so Update is the only way out: it opens the link with
     * ACTION_VIEW, finishes this activity and ends the process.
     */
    fun doUpdate(link:String){
         val alert = AlertDialog.Builder(this)
         alert.setTitle("Update Me")
        alert.setMessage("You are using older version of Accapp! .\n\nPlease update")
        alert.setPositiveButton("Update") { dialog, which ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(link)
            startActivity(i)
            finish()
           System.exit(0)
        }
        alert.setCancelable(false)
        alert.show()

    }
    /**
     * Goes home only if both files have status true; for example, "accuser" true with
     * "accuserdata" false goes to signIn. This activity is not finished after either start.
     */
    fun goHome() {
        val prefs = getSharedPreferences("accuser", Context.MODE_PRIVATE)
        val x = prefs.getBoolean("status", false)
        val y = getSharedPreferences("accuserdata", Context.MODE_PRIVATE)
        if ( x && y.getBoolean("status",false ) ) {
            startActivity(Intent(this, home::class.java))

        } else
            startActivity(Intent(this, signIn::class.java))

    }

}
