/*
 * A process-wide singleton for update-record fields; version1 starts at 1.0 and the others start
 * at null.
 */
package com.brinenix

object versionInfoo {

    var  version1:Double=1.0
    var  text_val:String?=null
    var   date1:String?=null
    var  mendatory:String?=null
    var  link1:String?=null
    var test:String?=null
}
