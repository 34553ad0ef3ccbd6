/*
 * Holds one feedback entry; only the account ID may be null.
 */
package com.brinenix

class data_feedback (feedback_user_id: String?, feedback_date: String, feedback_type: String, feedback_msg: String) {

    var accID_:String ?= feedback_user_id
    var date_:String = feedback_date
    var type_:String = feedback_type
    var msg_:String = feedback_msg
}
