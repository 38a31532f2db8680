/*
 * Shows the rating and comment of a work order. initView starts the rating bar at 3 stars. When
 * the base class delivers a Message with what 120 carrying a CommentEventBean, its update time,
 * stars and comment fill the view, and a "0" star value swaps in the empty layout.
 */
package com.zalnovan.workorder.manager.worker.fragment

import android.os.Bundle
import android.os.Message
import androidx.lifecycle.ViewModelProviders
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.WorkerViewModel
import com.zalnovan.workorder.manager.worker.bean.CommentEventBean
import kotlinx.android.synthetic.main.fragment_worker_comment.*
import org.greenrobot.eventbus.EventBus

class WorkerCommentFragment : BaseFragment<BaseViewModel>() {
    /**
     * Set from the "id" argument in onCreate; may become null if that key is missing.
     */
    private var id: String? ="" //工单ID
    companion object {
        @JvmStatic
        fun newInstance(id:String) : WorkerCommentFragment{
            var fragment=WorkerCommentFragment()
            val args = Bundle()
            args.putString("id", id)
            fragment.arguments = args
            return fragment
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            id = it.getString("id")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ratingBar.setStar(3.toFloat())
    }
    override fun initViewModel(): BaseViewModel {
        return ViewModelProviders.of(this).get(WorkerViewModel :: class.java)
    }

    override fun onResponse(msg: Message?) {//工单评分后
        super.onResponse(msg)
        // Only messages with what 120 are handled here, and their obj must be a CommentEventBean
        // or the cast throws.
        if (msg != null && msg.what==120){
            val commentEventBean=msg.obj as CommentEventBean
            tv_time.setText(commentEventBean.updateTime)
            // star is a String turned into a float, so a non-numeric value throws
            // NumberFormatException, for example "4" gives 4.0 stars.
            ratingBar.setStar(commentEventBean.star.toFloat())
            tv_comment.setText(commentEventBean.comment)
            if (commentEventBean.star=="0"){
                emptyLayout.setEmptyViewRes(R.layout.search_null_layout)
                emptyLayout.showEmpty()
            }
            // After the view is filled, msg is handed to EventBus to be dropped as a sticky event.
            EventBus.getDefault().removeStickyEvent(msg)
        }
    }


    override fun getLayoutId(): Int {
       return R.layout.fragment_worker_comment
    }
}
