/*
 * Shows the shared versionInfoo fields on screen, one per line: version, link, text, date and
 * mendatory flag. Fields still null appear as the text "null", because Kotlin string concatenation
 * renders null that way.
 */
package com.brinenix

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class update : AppCompatActivity() {
    var con:update = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        val t = findViewById<TextView>(R.id.update_tx)
        t.text = versionInfoo.version1.toString()+"\n"+ versionInfoo.link1 + "\n" + versionInfoo.text_val+"\n"+ versionInfoo.date1 +
        "\n"+ versionInfoo.mendatory+"\n"

    }
}
