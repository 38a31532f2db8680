/*
 * Base activity that builds an optional CustomToolbar from overridable hooks and installs it
 * through ToolbarUtils once the window is attached. getToolBar makes a title bar when
 * getToolbarTitle is non-empty, else a search bar when getToolbarSearchHint is non-empty, else
 * nothing. isOpen and initToolbar each call getToolBar, so the hooks are read twice per attach. On
 * a search bar, clicks go to searchJump and submitted text goes to search. transparentSystemBar is
 * separate: a subclass calls it to draw content under a transparent status bar.
 */
package com.zalnovan.utilslibrary.base.ui

import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.utilslibrary.toolbar.ToolbarUtils

/**
 * 自定义TooBar(可拓展性)
 */
abstract class BaseToolbarActivity : AppCompatActivity() {

    /**
     * 自定义Toolbar
     */
    open var customToolbar: CustomToolbar? = null

    /**
     *  全透明沉浸式栏管理
     */
    open fun transparentSystemBar() {
        // From API 21, the layout flags let content extend under the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the status bar color cannot be set, so the translucent-status flag
            // is used instead; below 19 nothing changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Setup waits for window attach, when setContentView from onCreate has normally run, so
     * findViewById can find the padding view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isOpen()) {
            initToolbar()
        }
    }

    /**
     * The toolbar is shown only when a title or search hint is supplied.
     */
    open fun isOpen() = getToolBar() != null

    /**
     * 初始化Toolbar
     */
    open fun initToolbar() {
        customToolbar = getToolBar()
        // An id of 0 means no padding view, and null is handed to ToolbarUtils.
        val topPaddingView: View? = if (getTopPaddingViewId() != 0) findViewById(getTopPaddingViewId()) else null
        ToolbarUtils.init(this, customToolbar, isNeedTopPadding(), isLightColor(), topPaddingView)
    }

    /**
     * 获取Toolbar
     */
    open fun getToolBar() : CustomToolbar? {
        val title = getToolbarTitle()
        val searchHint = getToolbarSearchHint()
        // If both a title and a search hint are set, the title wins and the search hooks are
        // ignored.
        return when {
            !TextUtils.isEmpty(title) -> {
                CustomToolbar.Builder(this).title(title)
                        .build()
            }
            !TextUtils.isEmpty(searchHint) -> {
                // The search style and input mode come from the hooks below, which default to
                // FULL_HINT_CENTER and input enabled.
                CustomToolbar.Builder(this).searchHint(searchHint)
                        .searchStype(getSearchStype())
                        .searchIsInput(getSearchIsInput())
                        .searchJumpOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                searchJump()
                            }

                        })
                        .auctionSearchListener(object : CustomToolbar.Builder.OnAuctionSearchListener{
                            override fun auctionSearch(input: String) {
                                search(input)
                            }

                        })
                        .build()
            }
            else -> null
        }
    }

    /**
     * 获取Toolbar标题
     */
    open fun getToolbarTitle(): String? {
        return null
    }

    /**
     * 获取搜索框提示语
     */
    open fun getToolbarSearchHint(): String? {
        return null
    }

    /**
     * 实现类的搜索栏的样式
     */
    open fun getSearchStype(): CustomToolbar.SearchStype? = CustomToolbar.SearchStype.FULL_HINT_CENTER

    /**
     * 实现类的搜索栏是否需要输入
     */
    open fun getSearchIsInput(): Boolean? = true

    /**
     * 用于处理输入模式的搜索
     */
    open fun search(keyword: String) {
    }

    /**
     * 用于处理非输入模式的搜索
     */
    open fun searchJump() {
    }

    /**
     * 是否需要整体填充上边距
     */
    open fun isNeedTopPadding(): Boolean = true

    /**
     * 用于获取填充上边距控件id
     */
    protected open fun getTopPaddingViewId(): Int = 0

    /**
     * 顶部是否高亮
     */
    open fun isLightColor(): Boolean = true
}
