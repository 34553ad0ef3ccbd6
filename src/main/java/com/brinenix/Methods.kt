package com.brinenix

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast

object Methods {

    fun toast(con: Context, st: String) {
        Toast.makeText(con, st, Toast.LENGTH_SHORT).show()
    }
    fun toast(con: Context, st: String, l:Int) {
        Toast.makeText(con, st, Toast.LENGTH_LONG).show()
    }
    fun isConnect(con: Context): Boolean {
        var connected = false
        val connectivityManager = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        return connected
    }

    var U_userID:String?=null
    var U_userDOB:String?=null
    var U_userName:String?=null
    var U_userClass:String?=null
    var U_userSection:String?=null
    var U_userEnroll:String?=null
    var U_userEmail:String?=null
    var U_userMobile:String?=null
    var U_userCollege:String?=null

    var update_link: String? =null

    var APP_UPDATE_version:Double? = 1.0
    var APP_UPDATE_link:String?= null
    var APP_UPDATE_text:String?= null
    var APP_UPDATE_date:String?= null
    var APP_UPDATE_mendatory:String?= null

}
