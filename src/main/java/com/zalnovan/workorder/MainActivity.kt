/*
 * Hosts the main screen, where a bottom navigation bar is tied to the navigation controller of
 * nav_host_fragment so that selecting an item switches destinations. On start it calls
 * VersionManager.checkUpdate with false, then requests storage and location permissions and starts
 * location tracking only once they are granted. Messages reaching onResponse can switch tabs from
 * code by setting the selected item, and the back key goes to exit.
 */
package com.zalnovan.workorder

import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.LocationUtils
import com.zalnovan.workorder.ui.culture.ui.CultureFragment
import com.zalnovan.workorder.ui.home.ui.HomeFragment
import com.zalnovan.workorder.ui.info.InfoFragment
import com.zalnovan.workorder.ui.my.ui.MyFragment
import com.zalnovan.workorder.utils.VersionManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

public class MainActivity : BaseActivity<BaseViewModel>() {

    var navView: BottomNavigationView? = null

    var fragments = ArrayList<Fragment>()

    override fun setLayout(): Int {
        return R.layout.activity_main_v2
    }

    override fun initView(savedInstanceState: Bundle?) {
        VersionManager.checkUpdate(this, false)
        requestPermissions()
        navView = findViewById(R.id.nav_view)
        // Clearing the tint list and text color lets icons and labels keep their own colors
        // instead of the default tint.
        navView?.itemIconTintList = null
        navView?.itemTextColor = null
        // Shows the label on every item, not just the selected one.
        navView?.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED

        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.home, R.id.info, R.id.courty, R.id.person
            )
        )
        // Links item selection to navigation, so menu item ids must match destination ids in the
        // nav graph.
        navView?.setupWithNavController(navController)
    }

    private fun initViewpager() {
        fragments.add(HomeFragment())
        fragments.add(InfoFragment())
        fragments.add(CultureFragment())
        fragments.add(MyFragment())

    }

    /**
     * Message what values are view ids; the tab is picked by menu position (1 or 2), so reordering
     * the menu changes the target, and setting selectedItemId navigates through the listener
     * installed by setupWithNavController.
     */
    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        when (msg?.what) {
            R.id.to_info_public -> {
                navView?.selectedItemId=navView?.menu?.getItem(1)?.itemId!!
            }
            R.id.to_beautiful_countryside->{
                navView?.selectedItemId=navView?.menu?.getItem(2)?.itemId!!
            }
            else -> {

            }
        }
    }

    /**
     * Asks for all three permissions at once; only the granted path starts LocationUtils, while
     * denial does nothing.
     */
    private fun requestPermissions() {
        AndPermission.with(this)
            .runtime()
            .permission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onGranted(object :Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    LocationUtils.startLocate()
                    Log.e("onGranted--","yes")
                }
            })
            .onDenied(object :Action<List<String>> {
                override fun onAction(data: List<String>?) {
                }
            })
            .start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key goes to exit from BaseActivity; every other key keeps the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) exit(keyCode, event) else super.onKeyDown(keyCode, event)
    }

    override fun onNoMultiClick(v: View) {
    }
}
