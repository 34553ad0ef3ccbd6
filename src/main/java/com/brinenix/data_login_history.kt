/*
 * Wraps one login timestamp; attendence writes it under the login node.
 */
package com.brinenix

class data_login_history (date: String) {

    var date_:String = date
}
