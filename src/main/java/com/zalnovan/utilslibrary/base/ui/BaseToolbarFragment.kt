/*
 * Fragment version of the toolbar base, built on LazyFragment. It uses the same hooks: a non-empty
 * title gives a title bar, a non-empty search hint gives a search bar, and otherwise there is no
 * toolbar. The toolbar is built in onAttach and installed through ToolbarUtils.initFragment, and
 * only when the host activity is a BaseToolbarActivity. Search clicks and submitted text are sent
 * to searchJump and search.
 */
package com.zalnovan.utilslibrary.base.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.utilslibrary.toolbar.ToolbarUtils

/**
 * 自定义Toolbar的Fragment(可拓展性)
 */
abstract class BaseToolbarFragment : LazyFragment() {

    /**
     * 自定义Toolbar
     */
    open var customToolbar: CustomToolbar? = null

    /**
     * At onAttach the fragment has a context but no view of its own yet, so setup relies on the
     * host activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isOpen()) {
            initToolbar()
        }
    }

    /**
     * 初始化Toolbar
     */
    open fun initToolbar() {
        customToolbar = getToolBar()
        // The padding view is looked up in the activity's views rather than the fragment's, since
        // the fragment's view does not exist yet; an id of 0 gives null.
        val topPaddingView: View? = if (getTopPaddingViewId() != 0) activity?.findViewById(getTopPaddingViewId()) else null
        // In any other host, customToolbar is still assigned but is never installed.
        if (activity is BaseToolbarActivity) {
            ToolbarUtils.initFragment(activity!!, customToolbar, isNeedTopPadding(), isLightColor(), topPaddingView)
        }
    }

    /**
     * isOpen builds a toolbar just to test for null, and initToolbar then builds another.
     */
    open fun isOpen() = getToolBar() != null

    /**
     * 获取Toolbar
     */
    open fun getToolBar(): CustomToolbar? {
        val title = getToolbarTitle()
        val searchHint = getToolbarSearchHint()
        return when {
            !TextUtils.isEmpty(title) -> {
                // The builder takes the attached context, which onAttach has just provided.
                CustomToolbar.Builder(context).title(title)
                        .build()
            }
            !TextUtils.isEmpty(searchHint) -> {
                // Like the activity, a search bar is built only when no title is given.
                CustomToolbar.Builder(context).searchHint(searchHint)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 用于处理输入模式的搜索
     */
    open fun search(keyword:String) {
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
    open fun isLightColor(): Boolean = false
}
