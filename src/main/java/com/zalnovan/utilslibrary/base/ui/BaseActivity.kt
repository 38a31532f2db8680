/*
 * Provides an abstract screen base that sets up, in a fixed order during creation, its EventBus
 * subscription, activity registry entry, density, layout, a loading helper, a lifecycle-aware view
 * model and the view model's UI events, then a transparent full-screen status bar. Subclasses
 * supply the layout id, initView and onNoMultiClick, and may supply their own view model through
 * initViewModel. The view model drives the screen through its uc events: show or hide progress,
 * open another screen, or finish. Clicks routed through onClick are throttled per view id, exit
 * implements a double back press to quit, and companion helpers adjust status bar color and the
 * content root's top margin.
 */
package com.zalnovan.utilslibrary.base.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.zalnovan.utilslibrary.R
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.IBaseView
import com.zalnovan.utilslibrary.base.helper.BaseLoadHelper
import com.zalnovan.utilslibrary.utils.ScreenAdapter
import com.zalnovan.utilslibrary.utils.ToastUtils

import java.lang.reflect.ParameterizedType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

abstract class BaseActivity<VM : BaseViewModel> : BaseToolbarActivity(), IBaseView, View.OnClickListener {

    /**
     * Readable by anyone but only assigned from here or subclasses; it is null until
     * initViewViweModle runs in onCreate, and the later steps dereference it with !!.
     */
    var viewModel: VM? = null
        protected set

    //加载帮助类
    var loadHelper: BaseLoadHelper? = null
    /**
     * Time of the last back press in exit that showed the toast; starting at 0 makes the first
     * press always show the toast.
     */
    private var firstime: Long = 0
    /**
     * Maps a view id to the time of its last accepted click, so throttling is per id and views
     * sharing an id share one timestamp.
     */
    private val lastClickViewArray = SparseArray<Long>()

    private var isDestroy=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AppManager.getAppManager().addActivity(this)
        // Runs before setContentView, so the layout is inflated with the density already applied.
        ScreenAdapter.setCustomDensity(this, application)
        setContentView(setLayout())
        // Must exist before registorUIChangeLiveDataCallBack, whose progress observers call it
        // with !!.
        loadHelper= BaseLoadHelper(this)
        // 页面数据初始化方法
        initViewViweModle(savedInstanceState)
        //页面事件监听的方法，一般用于ViewModel层转到View层的事件注册
        registorUIChangeLiveDataCallBack()
        // Runs after setContentView because setStatusBarColor below reads the first child of the
        // content view to adjust its margin.
        fullScreen(this)
        setStatusBarColor(this, Color.TRANSPARENT)
        // 页面初始化
        initView(savedInstanceState)
        // 页面事件
        initViewObservable()
        Log.e("===", localClassName)

        isDestroy=false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AppManager.getAppManager().finishActivity(this)

        isDestroy=true
    }

    /**
     * 注入绑定
     */
    private fun initViewViweModle(savedInstanceState: Bundle?) {
        //关联ViewModel
        viewModel = initViewModel() //子类重写此方法，返回自身ViewModel
        // Falls back to reflection when initViewModel returns null: for class Login :
        // BaseActivity<LoginVM>, the direct superclass is parameterized and argument 0 is LoginVM;
        // a subclass whose direct superclass is not parameterized gets BaseViewModel.
        if (viewModel == null) {
            val modelClass: Class<*>
            val type = javaClass.genericSuperclass
            modelClass = if (type is ParameterizedType) {
                type.actualTypeArguments[0]
                        as Class<out BaseViewModel>
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                BaseViewModel::class.java
            }
            // ViewModelProviders keys instances by class per activity, so a recreated activity
            // gets the same view model back.
            viewModel = createViewModel(this, modelClass as Class<ViewModel>) as VM?
        }
        //让ViewModel感知页面生命周期
        lifecycle.addObserver(viewModel!!)
    }

    fun <T : ViewModel?> createViewModel(activity: FragmentActivity, cls: Class<T>): T {
        // Returns the activity-scoped instance of cls, creating it only if the provider has none
        // yet.
        return ViewModelProviders.of(activity).get(cls)
    }

    /**
     * 注册ViewModel与View的契约UI回调事件
     */
    protected fun registorUIChangeLiveDataCallBack() { //加载对话框显示
        // Each observer is bound to this activity's lifecycle, so events are only delivered while
        // it is active; the dialog event's payload is ignored.
        viewModel!!.uc.showDialogEvent.observe(this, Observer {
            loadHelper!!.showProgress("",false)
        })

        //加载对话框消失
        viewModel!!.uc.dismissDialogEvent.observe(this, Observer {
            loadHelper!!.hideProgress()
        })
        //跳入新页面
        viewModel!!.uc.startActivityEvent.observe(this, Observer { params ->
            val clz = params[BaseViewModel.ParameterField.CLASS] as Class<*>?
            val bundle = params[BaseViewModel.ParameterField.BUNDLE] as Bundle?
            startActivity(clz, bundle)

        })

        //关闭界面
        viewModel!!.uc.finishEvent.observe(this, Observer { finish() })
    }

    protected fun openActivity(intent: Intent) {
        startActivity(intent)
    }

    fun startActivity(clz: Class<*>?) {
        startActivity(Intent(this, clz))
    }

    protected fun openActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    /**
     * 吐司

     */
    fun showToast(msg: String) {
        ToastUtils.showToast(msg)
    }

    //带参跳转
    fun startActivity(clz: Class<*>?, bundle: Bundle?) {
        val intent = Intent(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)

    }

    //这里是会当前所在的Action页面接收到eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> onEvent(msg: Message) {
        // Events arriving after the activity starts finishing or is destroyed are dropped before
        // reaching onResponse.
        if (isDestroyed || isFinishing) {
            return
        } else {
            onResponse(msg)
        }
    }

    /**
     * Hook for subclasses; does nothing unless overridden.
     */
    protected open fun onResponse(msg: Message?) {}

    /**
     * Returning non-null skips the reflective lookup in initViewViweModle.
     */
    open fun initViewModel(): VM? {
        return null
    }

    /**
     * 创建当前Activity使用的LayoutResourceID
     */
    protected abstract fun setLayout(): Int

    /**
     * 初始化这个Activity之中的关键组和数据，例如Adapter和流布局
     *
     * @param bundle
     */

    protected abstract fun initView(bundle: Bundle?)

    override fun initViewObservable() {}


    //双击退出
    fun exit(keyCode: Int, event: KeyEvent): Boolean {
        // Every back press is consumed (returns true) whatever the orientation or key action; only
        // other keys reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape a back press releases the orientation lock instead of counting
                // toward exit.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Only the first down event counts, so held-key repeats and the up event cannot
                // trigger the exit.
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                    // With firstime 5000, a press at 5600 gives 600, not over 1000, so the app
                    // closes; a press at 6200 gives 1200, so the toast shows again and firstime
                    // becomes 6200.
                    if (System.currentTimeMillis() - firstime > 1000) {
                        val view = LayoutInflater.from(this).inflate(
                                R.layout.view_toast, null)
                        val toast = Toast(applicationContext)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.duration = Toast.LENGTH_LONG
                        toast.view = view
                        toast.show()
                        firstime = System.currentTimeMillis()
                        return true
                    } else {
                        // Finishes every registered activity and then ends the process.
                        AppManager.getAppManager().finishAllActivity()
                        System.exit(0)
                    }
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun fullScreen(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val decorView = activity.window.decorView
                //内容布局延伸到状态栏下方
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                val window = activity.window
                // Needed on Lollipop and later so the window paints the status bar color set by
                // setStatusBarColor.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } else {
                val window = activity.window
                val attributes = window.attributes
                val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                // Before Lollipop the status bar can only be made translucent; a color is then
                // painted by the view added in setKitKatStatusBarColor.
                attributes.flags = attributes.flags or flagTranslucentStatus
                window.attributes = attributes
            }
        }
        // Assigns systemUiVisibility outright rather than adding flags, so the flags set above are
        // replaced by light status bar plus layout fullscreen.
        setAndroidNativeLightStatusBar(this, true)
    }

    /**
     * 防止多次点击的点击事件监听
     */
    abstract fun onNoMultiClick(v: View)

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime: Long = lastClickViewArray[v.id, -1L]
        // Example: a click at 10000 with no entry (-1) runs; one at 10500 (500 ms later) is
        // ignored and leaves the time unchanged; one at 10800 (800 ms) runs and becomes the new
        // time.
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickViewArray.put(v.id, currentTimeMillis)
            onNoMultiClick(v)
        }
    }


    /**
     * 显示开启摄像头权限的提示弹窗
     */
    fun showOpenPermissionPop() {
        // Shows a centered single-button popup whose confirm button dismisses it; the texts are
        // filled in on the shown popup's views afterwards.
        QuickPopupBuilder.with(this)
                .contentView(R.layout.pop_single_btn)
                .config(QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.confirm, {
                        }, true))
                .show()
                .apply {
                    (findViewById<TextView>(R.id.title)).text = "提示"
                    (findViewById<TextView>(R.id.content)).text = "需要先开启摄像头权限"
                    (findViewById<TextView>(R.id.confirm)).text = "好的"
                }
    }

    override fun getResources(): Resources {
        // Builds a default Configuration on every call and pushes it into the resources before
        // returning them, so anything read through getResources uses default configuration values
        // such as font scale.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()//Set the locale to the default locale
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    companion object {
        private val TAG_FAKE_STATUS_BAR_VIEW = "statusBarView"
        private val TAG_MARGIN_ADDED = "marginAdded"

        //重置为系统自带的状态栏颜色
        fun reset(activity: Activity) {
            // Black is not transparent, so this also adds the status bar height back to the
            // content's top margin.
            setStatusBarColor(activity, Color.BLACK)
        }

         fun setStatusBarColor(activity: Activity,
                               color: Int) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = activity.window
                    window.statusBarColor = color

                } else {
                    setKitKatStatusBarColor(activity, color)
                }
                // Transparent lets content sit under the bar, so the margin is removed; any other
                // color pushes content below the bar. Either way this only happens on KitKat and
                // later.
                if (color == Color.TRANSPARENT) {
                    removeMarginTop(activity)
                } else {
                    addMarginTop(activity)
                }
            }
        }

        /**
         * 在内容View的第一个子View的marginTop中增加状态栏高度
         */
        private fun addMarginTop(activity: Activity) {
            val contentView = activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
            val rootView = contentView.getChildAt(0)
            // The tag records that the margin was added, so repeated calls add the height only
            // once.
            if (TAG_MARGIN_ADDED != rootView.tag) {
                // Assumes the content root's layout params are FrameLayout.LayoutParams; the cast
                // throws otherwise.
                val lp = rootView.layoutParams as FrameLayout.LayoutParams
                lp.topMargin += getStatusBarHeight(activity)
                rootView.layoutParams = lp
                rootView.tag = TAG_MARGIN_ADDED
            }
        }

        /**
         * 在内容View的第一个子View的marginTop中减去状态栏高度
         */
        private fun removeMarginTop(activity: Activity) {
            val contentView = activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
            val rootView = contentView.getChildAt(0)
            // Subtracts only a margin this class added, so calling it on an untouched root leaves
            // it unchanged.
            if (TAG_MARGIN_ADDED == rootView.tag) {
                val lp = rootView.layoutParams as FrameLayout.LayoutParams
                lp.topMargin -= getStatusBarHeight(activity)
                rootView.layoutParams = lp
                rootView.tag = null
            }
        }

        /**
         * 设置KITKAT的statusBar颜色。
         * 由于KITKAT不能奢望动态修改statusBar的颜色，
         * 因此只能在DecorView中添加一个与statusBar一样高的View作为statusBar的背景。
         *
         *
         * PS: 虽然背景是我们加上的，但是statusBar上的文字和图标仍然是系统的。因此不要将statusBarColor设置成太浅的颜色。
         */
        private fun setKitKatStatusBarColor(activity: Activity,
                                            statusBarColor: Int) {
            val window = activity.window
            val decorView = window.decorView as ViewGroup
            var fakeView: View? = decorView.findViewWithTag<View>(TAG_FAKE_STATUS_BAR_VIEW)
            // Any fake bar from an earlier call is removed first, so repeated color changes do not
            // stack views.
            if (fakeView != null) {
                decorView.removeView(fakeView)
            }
            fakeView = View(activity)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity))
            layoutParams.gravity = Gravity.TOP
            fakeView.layoutParams = layoutParams
            fakeView.setBackgroundColor(statusBarColor)
            fakeView.tag = TAG_FAKE_STATUS_BAR_VIEW
            decorView.addView(fakeView)
        }

        /**
         * 获得状态栏高度
         */
        private fun getStatusBarHeight(activity: Activity): Int {
            val resources = activity.resources
            // Looks up the platform's status_bar_height dimension by name and returns it in
            // pixels.
            return resources.getDimensionPixelSize(resources.getIdentifier(
                    "status_bar_height", "dimen", "android"))
        }

        /**
         * 设置状态栏文字和图标的颜色，dark为true时为深色
         */
        private fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
            val decorView = activity.window.decorView
            if (dark) {
                // The dark flag selects the light status bar style; both branches keep layout
                // fullscreen, and only the false branch also keeps layout stable.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        /**
         * Compared with a strict greater-than in onClick, so a second click exactly 700 ms later
         * is still ignored.
         */
        private val MIN_CLICK_DELAY_TIME = 700//700毫秒以内，不执行
    }
}
