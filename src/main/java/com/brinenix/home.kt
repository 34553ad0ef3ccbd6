/*
 * Hosts a navigation drawer whose items swap fragments into the frame container, share a text
 * message, or log the user out. onCreate wires up the drawer, hides the action bar in favour of a
 * custom menu icon and shows FirstA. back_act records which drawer fragment is showing, and
 * onBackPressed reads it because the fragment swaps are never put on the back stack. Logout clears
 * four preference files and then starts signIn as a new task.
 */
package com.brinenix

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.example.danish.menu.SecondA
import com.example.danish.menu.ThirdA

class home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * 0 until onCreate runs, then 1 for FirstA, 2 for SecondA, 3 for ThirdA and 4 for FourthA; the
     * share and logout items leave it unchanged.
     */
    var back_act:Int=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Registering the toolbar gives supportActionBar a value, which the hide call further down
        // relies on through !!.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))


        //listen to the drawer items
        val nav_view = findViewById<NavigationView>(R.id.nav_view)
        nav_view.setNavigationItemSelectedListener(this)

        //define the drawer
        val toggle = ActionBarDrawerToggle(
                this,
                findViewById<DrawerLayout>(R.id.drawer_layout),
                findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )

        // The toggle receives the drawer's open and close events so its toolbar indicator follows
        // the drawer, and syncState aligns the indicator with the drawer's current state.
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        //drawer listener
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)


        //defining hamburger menu
        val hamburger_menu=findViewById<View>(R.id.menu_icon)
        // With the action bar hidden, this icon is the tap target that opens the drawer;
        // Gravity.LEFT selects the left-edge drawer.
        hamburger_menu.setOnClickListener { findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT) }

        //hiding the default menu bar
        this.supportActionBar!!.hide()

        //set back_act variable to 1 displaying the first fragment
        back_act=1
        // Every creation starts on FirstA, so a freshly started home activity shows it whatever
        // was displayed before.
        loadFrag1(FirstA())
    }

    override fun onBackPressed() {
        // An open drawer takes the back press first, so back closes it without changing the
        // fragment or back_act.
        if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)){
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        else if(back_act==1 || back_act==0){
            // On FirstA, or before back_act is set, back brings the launcher's home screen to the
            // front instead of finishing this activity.
            val homeScreenIntent=Intent(Intent.ACTION_MAIN)
            homeScreenIntent.addCategory(Intent.CATEGORY_HOME)
            homeScreenIntent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(homeScreenIntent)
        }
        else{
            // For values 2 to 4 the default handling finishes this activity, then a fresh home
            // instance starts, whose onCreate shows FirstA with back_act 1.
            super.onBackPressed()
            val refreshIntent=Intent(this,home::class.java)
            startActivity(refreshIntent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        //drawer item select listener
        when (item.itemId) {
            // Each fragment item sets back_act before the swap so that a later back press sees the
            // new screen.
            R.id.home_menu -> {
                back_act=1
                loadFrag1(FirstA())
            }
            R.id.account_menu -> {
                back_act=2
                loadFrag2(SecondA())
            }
            R.id.feedback_menu -> {
                back_act=3
                loadFrag3(ThirdA())
            }
            R.id.nav_share -> {
                val mySharingIntent=Intent()
                mySharingIntent.action=Intent.ACTION_SEND
                // The shared text ends with Methods.update_link, and no receiver is named, so the
                // system resolves an app for ACTION_SEND with text/plain.
                mySharingIntent.putExtra(Intent.EXTRA_TEXT,"Get your College attendence in one touch and know how to maintain criteria using Accapp\nDownload Now : "+Methods.update_link)
                mySharingIntent.type="text/plain"
                startActivity(mySharingIntent)
            }
            R.id.nav_send -> {
                //deleting the stored user data
                val spuser:SharedPreferences=getSharedPreferences("accuser",Context.MODE_PRIVATE)
                val speuser:SharedPreferences.Editor=spuser.edit()

                val spuserdata:SharedPreferences=getSharedPreferences("accuserdata",Context.MODE_PRIVATE)
                val speuserdata:SharedPreferences.Editor=spuserdata.edit()

                val splastatt:SharedPreferences=getSharedPreferences("lastAtt",Context.MODE_PRIVATE)
                val splastAtt:SharedPreferences.Editor=splastatt.edit()

                val setuser:SharedPreferences=getSharedPreferences("setUser",Context.MODE_PRIVATE)
                val seetuser:SharedPreferences.Editor=setuser.edit()

                // commit writes each cleared file synchronously, so the data is gone before signIn
                // starts.
                speuser.clear()
                speuser.commit()
                speuserdata.clear()
                speuserdata.commit()
                splastAtt.clear()
                splastAtt.commit()
                seetuser.clear()
                seetuser.commit()

                val logoutIntent=Intent(this,signIn::class.java)
                // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its
                // task, so back from signIn cannot return to these screens.
                logoutIntent.flags=Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(logoutIntent)
                finish()
            }
            R.id.developer_menu ->{
                back_act=4
                loadFrag4(FourthA())
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    //loading the first fragment
    fun loadFrag1(frag:FirstA){
        // replace removes whatever fragment is in R.id.frame and adds frag; because nothing calls
        // addToBackStack, back never pops it, which is why back_act exists. loadFrag2 to loadFrag4
        // repeat these steps for their own types.
        val fm=supportFragmentManager
        val ft=fm.beginTransaction()
        ft.replace(R.id.frame,frag)
        ft.commit()
    }

    //loading the second fragment
    fun loadFrag2(frag:SecondA){
        val fm=supportFragmentManager
        val ft=fm.beginTransaction()
        ft.replace(R.id.frame,frag)
        ft.commit()
    }

    //loading the third fragment
    fun loadFrag3(frag:ThirdA){
        val fm=supportFragmentManager
        val ft=fm.beginTransaction()
        ft.replace(R.id.frame,frag)
        ft.commit()
    }

    //loading the fourth fragment
    fun loadFrag4(frag:FourthA){
        val fm=supportFragmentManager
        val ft=fm.beginTransaction()
        ft.replace(R.id.frame,frag)
        ft.commit()
    }

}
