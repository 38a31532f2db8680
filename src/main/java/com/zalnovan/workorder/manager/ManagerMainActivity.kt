/*
 * Hosts the manager's bottom navigation, bound to the nav host fragment's controller. It asks for
 * storage and location permissions as soon as the view is set up and starts location only once
 * they are granted. Menu items stay enabled only while the window has focus. A jump_worder_type
 * message sets the worker list's scope and selected filter in shared companion state, then
 * switches to the second tab so the list opens with them, and the back key is routed to exit().
 */
package com.zalnovan.workorder.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.LocationUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.ManagerWorkerFragment
import com.yanzhenjie.permission.AndPermission

class ManagerMainActivity : BaseActivity<BaseViewModel>() {
    var navView: BottomNavigationView? = null
    override fun setLayout(): Int {
        return R.layout.activity_manager_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        requestPermissions()
        navView = findViewById(R.id.nav_view)
        //底部导航按钮图标着色的改变
        navView?.itemIconTintList = null
        //底部导航菜单文字颜色变化
        navView?.itemTextColor = null
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.data,R.id.worder, R.id.person
            )
        )

        navView?.setupWithNavController(navController)

    }

    /**
     * 窗口失去焦点时禁用底部导航菜单项，获得焦点时重新启用。
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        navView?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                item?.isEnabled = hasFocus
            }
        }
    }

    private fun requestPermissions() {
        AndPermission.with(this)
            .runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onGranted {
                // Runs only on grant; the denied handler is empty, so in that case this screen
                // starts no location.
                LocationUtils.startLocate()
                Log.e("onGranted--ManageMain", "yes")
            }
            .onDenied { }
            .start()
    }

    override fun onNoMultiClick(v: View) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Only the back key is diverted, and its handled flag comes from exit(); every other
            // key goes to the base class.
            KeyEvent.KEYCODE_BACK -> //判断用户是否点击了“返回键”
                return exit(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        if (msg?.what == R.id.jump_worder_type) {
            // The list tab is not alive yet, so its scope is set here before the tab opens it.
            ManagerWorkerFragment.listType = "${msg.obj}"
            ManagerWorkerFragment.listWait.forEachIndexed { i, item -> item.isSelect = i == msg.obj }
            // Menu index 1 is the second tab; the !! throws if navView is null or the menu has no
            // second item.
            navView?.selectedItemId = navView?.menu?.getItem(1)?.itemId!!
        }
    }

    companion object {
        /**
         * Starts this screen from any Activity with no extras.
         */
        fun start(c: Activity) {
            val intent = Intent(c, ManagerMainActivity::class.java)
            c.startActivity(intent)
        }
    }
}
