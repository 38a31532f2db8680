/*
 * Lets the current user pick one of their identities before entering the app. The identities of
 * MainApp's current user fill a single-choice list, with the first one pre-checked, and tapping a
 * row moves the check to it. The login button saves the checked identity through saveSelectRole
 * and writes its idType under MainApp.ROLE, with "1" when idType is empty. It then starts
 * MainActivity or ManagerMainActivity. The toolbar's close icon does the same with the first
 * identity but always goes to MainActivity.
 */
package com.zalnovan.workorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.Identitys
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.manager.me.RoleSelectListAdapter
import kotlinx.android.synthetic.main.activity_select_role.*

class SelectRoleActivity: BaseActivity<LoginViewModel>() {


    override fun setLayout(): Int {
        return R.layout.activity_select_role
    }

    override fun initView(savedInstanceState: Bundle?) {
        val instance = MainApp.getInstance()
        val user = instance.currentUser
        if (user != null && user.identitys != null && user.identitys.isNotEmpty()){
            // Pre-checking index 0 means the login button finds a selection even if the user taps
            // nothing. With no identities the list is empty and login does nothing.
            user.identitys[0].check = true
        }
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = RoleSelectListAdapter()
        adapter.setNewData(user?.identitys)
        rv.adapter = adapter

        // Clears the check on every other row so at most one identity is checked. For example,
        // tapping position 2 sets check to true only for index 2.
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            adapter.data.forEachIndexed { index, identitys ->
                identitys.check = index == position
            }
            adapter.notifyDataSetChanged()
        }


        login.click {
            // Only the first checked identity is used, and when none is checked the click is
            // ignored.
            val userInfo = adapter.data.filter { data: Identitys ->
                data.check
            }
            if (userInfo.size > 0) {
                MainApp.getInstance().saveSelectRole(userInfo[0])
                val instance = MainApp.getInstance()
                instance.preferencesConfig.setString(MainApp.ROLE, if(TextUtils.isEmpty(userInfo[0].idType )) "1" else userInfo[0].idType)

                // idType "1", or empty (stored as "1"), opens MainActivity; any other value opens
                // ManagerMainActivity.
                if (TextUtils.isEmpty(userInfo[0].idType) || userInfo[0].idType ==  "1") {
                    startActivity(Intent(this@SelectRoleActivity, MainActivity::class.java))
                    AppManager.getAppManager().finishActivityWithout(MainActivity::class.java)
                }else{
                    ManagerMainActivity.start(this@SelectRoleActivity)
                    AppManager.getAppManager().finishActivityWithout(ManagerMainActivity::class.java)
                }
            }

        }



    }

    override fun getToolBar(): CustomToolbar {
        val toolbar = CustomToolbar.Builder(this)
            .title("  ")
            .leftIconRes(R.mipmap.close)
            .leftIconOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val mainApp = MainApp.getInstance()
                    // Unlike the login button, this path ignores any selection in the list and
                    // falls back to the first identity. It opens MainActivity whatever that idType
                    // is, and with no identities nothing is saved.
                    if (mainApp.currentUser != null && mainApp.currentUser.identitys != null && mainApp.currentUser.identitys.size > 0){
                        MainApp.getInstance().saveSelectRole(mainApp.currentUser.identitys[0])
                        mainApp.preferencesConfig.setString(MainApp.ROLE, if(TextUtils.isEmpty(mainApp.currentUser.identitys[0].idType)) "1" else mainApp.currentUser.identitys[0].idType)
                    }
                    startActivity(Intent(this@SelectRoleActivity, MainActivity::class.java))
                    AppManager.getAppManager().finishActivityWithout(MainActivity::class.java)

                }
            })

            .build()
        return toolbar;
    }

    override fun onNoMultiClick(v: View) {

    }

    companion object {
        /**
         * Starts the screen from any Activity with no extras, since initView reads everything it
         * needs from MainApp.
         */
        fun start(c: Activity) {
            val intent = Intent(c, SelectRoleActivity::class.java)
            c.startActivity(intent)
        }
    }

}
