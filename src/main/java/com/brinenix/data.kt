/*
 * Holds one account profile, copying each of the eight constructor strings into a mutable property
 * without checks or defaults.
 */
package com.brinenix

class data (user_id: String, acc_name: String, acc_class: String, acc_section: String, acc_enroll: String, acc_email: String, acc_mobile: String, acc_college: String) {

    var AccID_:String = user_id
    var Name_:String = acc_name
    var Class_:String = acc_class
    var Section_:String = acc_section
    var Enroll_:String = acc_enroll
    var Email_:String = acc_email
    var Mobile_:String = acc_mobile
    var College_:String = acc_college
}
