/*
 * Shows one feed post with its comment list, and lets the user comment on it, like it or delete
 * it. initView reads the post id from the launching intent, inflates a header view, attaches it to
 * the comment adapter and requests the details. The observer set in initViewObservable rebinds the
 * header and replaces the comments on every dynamicDetails emission. Post and comment actions go
 * through the view model and are gated by VerifyManager's login and verification checks. The id,
 * adapter, header view and the two lazily created popups are shared between these steps.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.ImageLoadUtil
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.DynamicCommitListAdapter
import com.zalnovan.workorder.ui.culture.adapter.DynamicPicListAdapter
import com.zalnovan.workorder.ui.culture.bean.DynamicCom
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.culture.bean.FriendCircleInfo
import com.zalnovan.workorder.ui.culture.ui.view.PopupFriendCircle
import com.zalnovan.workorder.ui.culture.ui.view.PopupInput
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.utils.VerifyManager

class DynamicDetailsActivity : BaseActivity<CultureViewModel>() {
    
    private var pageNumber: Int = 1
    /**
     * Inflated once in initView and added as the adapter header; setHeadView looks its child views
     * up again on every bind.
     */
    private var headView: View? = null
    private lateinit var adapter: DynamicCommitListAdapter
    /**
     * Taken from the "dynamicId" extra; every request substitutes an empty string when it is null.
     */
    private var dynamicId: String? = null
    /**
     * Created on the first comment action and reused after that, so the same input field is
     * cleared and refilled.
     */
    var mPopupInput: PopupInput? = null
    var popupFriendCircle: PopupFriendCircle? = null
    /**
     * Runs on every details emission, so all header text, visibility and click listeners are set
     * again, and each handler captures the latest item.
     */
    private fun setHeadView(item: DynamicList?) {
        headView?.findViewById<TextView>(R.id.tv_name)?.text = item?.name
        headView?.findViewById<TextView>(R.id.tv_content)?.text = item?.content
        headView?.findViewById<TextView>(R.id.tv_time)?.text = item?.createTime
        // The span covers the last six characters, which is exactly the fixed suffix. For
        // recentLikeName "A" the text is seven characters long, so characters 1 to 7 are colored.
        // The whole like row is hidden below when the name is empty or null.
        val string = SpannableString("${item?.recentLikeName}等人觉得很赞")
        string.setSpan(
            ForegroundColorSpan(ResUtils.getColor(R.color.color_theme)),
            string.length - 6,
            string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        headView?.findViewById<TextView>(R.id.tv_like)?.text = string

        headView?.findViewById<TextView>(R.id.tv_content)?.visibility =
            if (TextUtils.isEmpty(item?.content)) View.GONE else View.VISIBLE

        ImageLoadUtil.loadCircleImg(
            this,
            item?.avatar,
            headView?.findViewById<ImageView>(R.id.iv_head_pic),
            R.mipmap.ic_head_default
        )
        val rv = headView?.findViewById<RecyclerView>(R.id.rv)
        // The picture grid is shown only when the post has at least one file URL.
        rv?.visibility = if (item?.fileUrl?.size!! > 0) View.VISIBLE else View.GONE
        // A fresh picture adapter and three-column grid are attached on each bind, replacing the
        // previous ones.
        val adapter2 = DynamicPicListAdapter()
        rv?.layoutManager = GridLayoutManager(this, 3)
        rv?.isNestedScrollingEnabled = false
        rv?.adapter = adapter2
        // Shows at most six pictures: eight URLs give indices 0 to 5, while four URLs are shown in
        // full.
        adapter2.setNewData(if (item?.fileUrl?.size!! > 6) item?.fileUrl?.subList(0, 6) else item?.fileUrl)

        headView?.findViewById<LinearLayout>(R.id.ll_like)?.visibility =
            if (TextUtils.isEmpty(item?.recentLikeName)) View.GONE else View.VISIBLE

        headView?.findViewById<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            // The popup is built once and its gravity is set only then; later clicks just refresh
            // its info and anchor.
            if (popupFriendCircle == null) {
                popupFriendCircle = PopupFriendCircle(this@DynamicDetailsActivity)
                popupFriendCircle?.setPopupGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
            }
            val info = FriendCircleInfo()
            // Type "0" marks the post as already liked. The same test picks the like request value
            // further down: "0" sends 1, and any other type sends 0.
            info.started = item?.type == "0"
            popupFriendCircle?.setInfo(info)
            // The popup is anchored to the clicked view before it is shown beside it.
            popupFriendCircle?.linkTo(it)
            // 显示弹窗
            popupFriendCircle?.showPopupWindow(it)
            popupFriendCircle?.setOnItemClickListener(object : PopupFriendCircle.OnItemClickListener {
                override fun onCommit() {
                    // Both checks must pass, and they run in order, so verification is checked
                    // only for a logged-in user.
                    if (VerifyManager.isLogin(this@DynamicDetailsActivity, true) && VerifyManager.isVerified(this@DynamicDetailsActivity, true)) {
                        if (mPopupInput == null) {
                            mPopupInput = PopupInput(this@DynamicDetailsActivity)
                        }
                        // Configures how the popup reacts to the soft keyboard and shows it with
                        // the input field focused.
                        mPopupInput?.setAdjustInputMethod(true)
                            ?.setAutoShowInputMethod(mPopupInput?.findViewById<EditText>(R.id.ed_input), true)
                            ?.setAdjustInputMode(R.id.ed_input, 655360)
                            ?.showPopupWindow()

                        mPopupInput?.setSendListener(object : PopupInput.OnSendListener {
                            override fun onSend(content: String?) {
                                // Empty or null text is rejected with a toast before any request.
                                // The field is cleared only once the text has passed this check.
                                if (TextUtils.isEmpty(content)) {
                                    showToast("评论内容不能为空")
                                    return
                                }
                                (mPopupInput?.findViewById(R.id.ed_input) as EditText).setText("")

                                // On success the new comment is inserted at the top with the
                                // current user's avatar and name and a fixed "today" label. The
                                // details are not fetched again.
                                viewModel?.comment(dynamicId
                                        ?: "", content ?: "", object : RequestCallback<Any> {
                                    override fun onSuccess(data: Any?, msg: String?) {
                                        adapter.addData(
                                            0,
                                            DynamicCom(
                                                content,
                                                "今天",
                                                avatar = MainApp.getInstance().currentUser.avatar,
                                                name = MainApp.getInstance().currentUser.name
                                            )
                                        )
                                        adapter.notifyDataSetChanged()
                                        msg?.let { message -> showToast(message) }
                                    }
                                })

                            }
                        })
                    }
                }

                override fun onLike() {
                    if (VerifyManager.isLogin(this@DynamicDetailsActivity, true) && VerifyManager.isVerified(this@DynamicDetailsActivity, true)) {
                        // On success the details are fetched again so the header shows the new
                        // like state. The R.id.dynamic event lets other screens refresh their
                        // lists.
                        viewModel?.doLike(dynamicId
                                ?: "", if (item?.type == "0") 1 else 0, object : RequestCallback<Any> {
                            override fun onSuccess(data: Any?, msg: String?) {
                                dynamicId?.let { viewModel?.getDynamicDetails(it) }
                                EventUtils.postMessage(R.id.dynamic)
                                msg?.let { message -> showToast(message) }
                            }
                        })
                    }

                }

            })
        }

        // The delete button is shown only when the post's memberId equals the logged-in user's
        // memberId.
        if (item?.memberId?.equals(MainApp.getInstance().currentUser.memberId)!!) {
            headView?.findViewById<TextView>(R.id.delete)?.visible()
        } else {
            headView?.findViewById<TextView>(R.id.delete)?.gone()
        }
        headView?.findViewById<TextView>(R.id.delete)?.click {
            // After a successful delete the screen posts the same refresh event as a like, then
            // closes itself.
            viewModel?.delDynamic(dynamicId ?: "", object : RequestCallback<List<Any>> {
                override fun onSuccess(data: List<Any>?, msg: String?) {
                    showToast(msg ?: "")
                    EventUtils.postMessage(R.id.dynamic)
                    finish()
                }
            })
        }
    }

    override fun getToolbarTitle() = "动态详情"

    override fun onNoMultiClick(v: View) {

    }


    override fun setLayout() = R.layout.activity_dynamic_details

    /**
     * The header is attached to the adapter before the details request, so the first bind fills a
     * view that is already in the list.
     */
    override fun initView(savedInstanceState: Bundle?) {
        dynamicId = intent.getStringExtra("dynamicId")
        headView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_head, null)
        headView?.setBackgroundColor(ContextCompat.getColor(this, R.color.textWhite))
        // Full width with content height and zero margins, so the header spans the list above the
        // comments.
        val headViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        headViewParams.setMargins(0, 0, 0, 0)
        headView?.layoutParams = headViewParams
        adapter = DynamicCommitListAdapter()
        findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv)?.adapter = adapter

        adapter.addHeaderView(headView)
        // Starts the load; the result arrives through the dynamicDetails observer rather than a
        // return value.
        viewModel?.getDynamicDetails(dynamicId ?: "")
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.apply {
            // Each emission rebinds the header and replaces the comment rows with replyList, which
            // discards comments that were only added locally.
            dynamicDetails?.observe(this@DynamicDetailsActivity, Observer{
                setHeadView(it)
                adapter.setNewData(it.replyList)
            })
        }
    }

    companion object {
        /**
         * Both overloads do nothing for a null context and pass the id under the "dynamicId" key
         * that initView reads. An Activity argument resolves to this more specific overload.
         */
        fun start(context: Activity?, dynamicId: String?) {
            context?.apply { startActivity(Intent(this, DynamicDetailsActivity::class.java).putExtra("dynamicId", dynamicId)) }
        }
        
        
        fun start(context: Context?, dynamicId: String?) {
            context?.apply { startActivity(Intent(this, DynamicDetailsActivity::class.java).putExtra("dynamicId", dynamicId)) }
        }
    }

}
