/*
 * Keeps four constructor strings as version, text, date, mendatory and link fields, replacing
 * their defaults.
 */
package com.brinenix

class test_kt1(st1: String,st2: String, st3:String, st4: String) {
    var version="1.0"
    var text_val= ""
    var date= "9-10-2019"
    var mendatory="no"
    var link= ""

    init {
        version=st1
        text_val=st2
        date=st3
        mendatory=st3
        link=st4
    }
}
