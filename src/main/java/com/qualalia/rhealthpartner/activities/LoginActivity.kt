/*
 * Hosts the login and registration screens in one frame and implements FragmentInterface so those
 * fragments can drive the activity. onCreate installs the toolbar as the action bar and adds the
 * login screen on first start. Any action call from a fragment replaces login with the
 * registration screen and passes along the given arguments. Only the registration screen goes on
 * the back stack, so the toolbar's up arrow and the system back key both pop back to login, and
 * from login they finish the activity.
 */
package com.qualalia.rhealthpartner.activities

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.fragments.LoginFragment
import com.qualalia.rhealthpartner.fragments.RegistrationFragment
import com.qualalia.rhealthpartner.interfaces.FragmentInterface

class LoginActivity : AppCompatActivity(), FragmentInterface {

    private var mToolBar: Toolbar? = null

    /**
     * The action code is not checked: every call opens the registration screen with args as its
     * arguments.
     */
    override fun action(action: Int, args: Bundle?) {
        showRegistrationScreen(args)

    }

    override fun showActionBar(show: Boolean) {
        if(supportActionBar != null){
            if(show){
                supportActionBar!!.show()
            }else{
                supportActionBar!!.hide()
            }
        }
    }

    override fun showHomeButton(show: Boolean) {
        if(supportActionBar != null){
            if(show){
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }else{
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)

            }
        }
    }

    /**
     * Setting a title also makes the bar visible, undoing an earlier showActionBar(false).
     */
    override fun setActionBarTitle(title: String?) {
        if(supportActionBar != null){
            supportActionBar!!.show()
            supportActionBar!!.title = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mToolBar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolBar)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Login is added without a back-stack entry, so back from it finishes the activity. A
        // recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            addFragment(LoginFragment(),LoginFragment.TAG)
        }
    }

    private fun showRegistrationScreen(args: Bundle?) {
        val registrationFragment = RegistrationFragment()
        registrationFragment.arguments = args
        addFragment(registrationFragment,RegistrationFragment.TAG)
    }

    private fun addFragment(fragment: Fragment,tag:String?) {
        val fragmentManager=supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.mainFrame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Only the registration tag is stacked; a null or any other tag replaces the screen with
        // no way back to it.
        if(tag != null){
            if(tag == RegistrationFragment.TAG) {
                fragmentTransaction.addToBackStack(tag)
                fragmentTransaction.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_in,
                        android.R.anim.fade_in,
                        android.R.anim.fade_in
                )
            }
        }
        // Commits even when the activity state is already saved, so such a change may be lost on
        // recreation rather than throwing.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backButtonPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        backButtonPressed()
    }

    private fun backButtonPressed() {
        val fragmentManager=supportFragmentManager
        // Example: with registration showing the count is 1, so it pops back to login; at login
        // the count is 0 and the activity finishes.
        if(fragmentManager.backStackEntryCount == 0){
            finish()
        }else{
            fragmentManager.popBackStack()
        }

    }

}
