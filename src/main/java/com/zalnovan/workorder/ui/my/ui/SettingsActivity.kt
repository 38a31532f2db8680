/*
 * Shows the cache size, an update badge and the app version, and handles two rows. One row asks
 * VersionManager to check for updates. The other confirms and then clears the cache, recomputing
 * the label afterwards. If measuring or clearing throws, the label falls back to a fixed "0K"
 * text.
 */
package com.zalnovan.workorder.ui.my.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.app.PreferencesConfig
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.CleanMessageUtil
import com.zalnovan.utilslibrary.utils.PackageUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.utils.VersionManager
import kotlinx.android.synthetic.main.activity_settings.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class SettingsActivity : BaseActivity<BaseViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.lly_clear_cache).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_update).setOnClickListener(this)
        cache_Text.text = CleanMessageUtil.getTotalCacheSize(this)
        // The red dot follows the "isNeedUpdate" preference as read at creation and is not
        // refreshed later on this screen. INVISIBLE keeps the dot's layout space.
        if (PreferencesConfig(MainApp.mContext).getBool("isNeedUpdate")) {
            iv_red_circle.visibility = View.VISIBLE
        } else {
            iv_red_circle.visibility = View.INVISIBLE
        }
        //设置版本号
        tv_version.text = PackageUtils.getVersionName(this)
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.lly_update -> {
                //处理更新事件
                VersionManager.checkUpdate(this, true)
            }
            R.id.lly_clear_cache -> {
                try {
                    // Compares against the exact string "0KB" from getTotalCacheSize. Any other
                    // text, including a differently formatted empty size, goes on to the confirm
                    // popup.
                    if ("0KB" == CleanMessageUtil.getTotalCacheSize(this)) {
                        showToast("当前已无缓存")
                        // The label is refreshed even when empty, replacing the value shown since
                        // initView.
                        cache_Text.text = CleanMessageUtil.getTotalCacheSize(this)
                        return
                    }
                    // The title is set after show() through the returned view. Both buttons
                    // dismiss the popup (the true flag), and only confirm clears the cache.
                    QuickPopupBuilder.with(this)
                        .contentView(R.layout.pop_confirm)
                        .config(
                            QuickPopupConfig().gravity(Gravity.CENTER)
                                .withClick(
                                    R.id.confirm,
                                    View.OnClickListener {
                                        // The cache is cleared first, then its size is read again
                                        // so the label shows the new value.
                                        CleanMessageUtil.clearAllCache(this)
                                        try {
                                            cache_Text.text = CleanMessageUtil.getTotalCacheSize(this)
                                        } catch (e: Exception) {
                                            cache_Text.text = "0K"
                                        }
                                    }, true
                                )
                                .withClick(R.id.cancel, View.OnClickListener {
                                }, true)).show().findViewById<TextView>(R.id.title).text = "确定清理缓存？"
                } catch (e: Exception) {
                    // Any exception while measuring or building the popup leaves the label at
                    // "0K".
                    cache_Text.text = "0K"
                }
            }
        }
    }

    override fun getToolbarTitle(): String {
        return "系统设置"
    }

    override fun setLayout(): Int {
        return R.layout.activity_settings
    }


}
