/*
 * Holds shared helpers and app-wide state in one singleton: toasts, a connectivity check, and the
 * portal login POST that FirstA's background task runs. The U_user fields and the APP_UPDATE
 * fields live for the whole process and start out null, except the version, which starts at 1.0.
 * Readers such as FourthA therefore depend on something assigning these fields before they run.
 */
package com.brinenix

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import org.jsoup.Connection
import org.jsoup.Jsoup

object Methods {

    fun toast(con: Context, st: String) {
        Toast.makeText(con, st, Toast.LENGTH_SHORT).show()
    }
    fun toast(con: Context, st: String, duration:Int) {
        Toast.makeText(con, st, duration).show()
    }
    /**
     * activeNetworkInfo is null when no network is active, and a network that is still connecting
     * counts as connected here.
     */
    fun isConnect(con: Context): Boolean {
        val connectivityManager = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    // Logs in to the portal at server with the student login form; the response holds the session cookies
    fun portalLogin(server: String, user_id: String?, user_pass: String?): Connection.Response {
        // Posts the ASP.NET hidden fields as fixed values, together with the id and password under
        // the control names the form uses. timeout(0) makes jsoup wait with no time limit.
        // followRedirects lets the returned response be the page the portal finally lands on after
        // login.
        return Jsoup.connect(server + "/Accsoft2/StudentLogin.aspx")
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36Mozilla/5.0")
                .timeout(0).method(Connection.Method.POST)
                .data("__EVENTTARGET", "")
                .data("__EVENTARGUMENT", "")
                .data("__LASTFOCUS", "")
                .data("__VIEWSTATE","/wEPDwUJODk2MjU3ODI5D2QWAmYPZBYCAgMPZBYEAgcPZBYGAgMPZBYCZg9kFgICAQ8QZGQWAWZkAgUPZBYCZg9kFgICAQ8WAh4HVmlzaWJsZWdkAgcPZBYCZg9kFgICAQ8WAh8AaBYCAgQPZBYCZg9kFgICAQ9kFgJmD2QWAgIBD2QWBGYPZBYCZg9kFgICAQ9kFgJmD2QWAgIBDxAPFgYeDURhdGFUZXh0RmllbGQFB0ZpblllYXIeDkRhdGFWYWx1ZUZpZWxkBQlGaW5ZZWFySUQeC18hRGF0YUJvdW5kZ2QQFQ8KLS1TZWxlY3QtLQoyMDE5LTIwMjAgCjIwMTgtMjAxOSAKMjAxNy0yMDE4IAoyMDE2LTIwMTcgCjIwMTUtMjAxNiAKMjAxNC0yMDE1IAoyMDEzLTIwMTQgCjIwMTItMjAxMyAKMjAxMS0yMDEyIAoyMDEwLTIwMTEgCjIwMDktMjAxMCAKMjAwOC0yMDA5IAoyMDA3LTIwMDggCjIwMDYtMjAwNyAVDwEwAjE0AjEzAjEyAjExAjEwATkBOAE3ATYBNQE0ATMBMgExFCsDD2dnZ2dnZ2dnZ2dnZ2dnZxYBAgJkAgEPZBYCZg9kFgICAQ9kFgJmD2QWAgIBDxBkZBYAZAIJDw8WAh4EVGV4dAULMjYtRmViLTIwMTlkZGS9lsWfmnS69WsUlYbAE30bXB+Fi+j5YC9GS4lOS87XwQ==" )
                .data("__ASYNCPOST", "true")
                .data("__EVENTVALIDATION","/wEdAAbyuVM4nKCHBUw1XkIj6+JYseDjO4OjzzusyZ26WwJoA+zQjwyf5g+4ezBNg2ywlcRWRY5uqcphA2smPJPFzLHn+mo9SV2v/SHtiocBMWq7cO7ou5vayuKtr5/nHS8pGkUnn9pVLqgsU5lZr0q6OaVOmqPw/L4fhxeAniLtdf1anQ==")
                .data("ctl00\$cph1\$txtStuUser", user_id)
                .data("ctl00\$cph1\$txtStuPsw", user_pass)
                .data("ctl00\$cph1\$btnStuLogin", "Login >>")
                .followRedirects(true).execute()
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

    /**
     * update_link is separate from APP_UPDATE_link and also starts null.
     */
    var update_link: String? =null

    /**
     * The only field in this group with a starting value; the other update fields stay null until
     * assigned.
     */
    var APP_UPDATE_version:Double? = 1.0
    var APP_UPDATE_link:String?= null
    var APP_UPDATE_text:String?= null
    var APP_UPDATE_date:String?= null
    var APP_UPDATE_mendatory:String?= null

}
