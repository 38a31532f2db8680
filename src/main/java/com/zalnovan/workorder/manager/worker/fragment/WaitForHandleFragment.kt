/*
 * Shows the handling records of one work order and sends each row's buttons to the handling,
 * forwarding or verification screen, or to a call chooser. The order id comes in through the
 * arguments set by newInstance and is read in onCreate. initView then wires the adapter and
 * pull-to-refresh, and loads the list through doHttpGetList, whose callback fills or empties the
 * adapter and ends any running refresh. The contact button opens a bottom popup whose two rows
 * start a RongCallKit single call in video or audio mode, or ask BaseApp for a Rong token when it
 * is not yet connected.
 */
package com.zalnovan.workorder.manager.worker.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.rtclibrary.VideoCallActivity
import com.zalnovan.rtclibrary.bean.VideoCallUserBean
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.HandleWorkerActivity
import com.zalnovan.workorder.manager.worker.VerifyWorkerActivity
import com.zalnovan.workorder.manager.worker.WorkerViewModel
import com.zalnovan.workorder.manager.worker.ZhuanfaWorkerActivity
import com.zalnovan.workorder.manager.worker.adapter.SelectFilePopAdapter
import com.zalnovan.workorder.manager.worker.adapter.WaitForHandleAdapter
import com.zalnovan.workorder.manager.worker.bean.WaitForHandleBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.rong.callkit.RongCallKit
import kotlinx.android.synthetic.main.fragment_wait_for_handle.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class WaitForHandleFragment : BaseFragment<BaseViewModel>() {

    /**
     * Assigned in initView. The doHttpGetList callback uses it, so initView must run before any
     * load.
     */
    private lateinit var adapter: WaitForHandleAdapter
    private var pageNumber = 1
    /**
     * Overwritten in onCreate by the "id" argument; doHttpGetList requires it to be non-null when
     * the request is built.
     */
    private var orderId: String? = "111"
    companion object {
        /**
         * The id is stored in the arguments Bundle under "id" so onCreate can read it back,
         * including after the system recreates the fragment.
         */
        fun newInstance(id: String): WaitForHandleFragment {
            val fragment = WaitForHandleFragment()
            val args = Bundle()
            args.putString("id", id)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderId = it.getString("id")
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RongCallKit.onViewCreated()
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = WaitForHandleAdapter(R.layout.item_wait_for_handle)
        rv.adapter = adapter
        // Child clicks are told apart by the id of the tapped view. The row item is cast to
        // WaitForHandleBean.Data, so the adapter must hold only that type.
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                val data = adapter.data.get(i) as WaitForHandleBean.Data
                when (view.id) {
                    // Handling and forwarding both pass orderId, the record's own id as handleId,
                    // and operateType; verification below passes fromDeptId instead of
                    // operateType.
                    R.id.stv_handle -> {
                        startActivity(
                            Intent(activity, HandleWorkerActivity::class.java)
                                .putExtra("orderId", data.orderId)
                                .putExtra("handleId", data.id)
                                .putExtra("operateType", data.operateType)
                        )
                    }
                    R.id.stv_zhuanfa -> {
                        startActivity(
                            Intent(activity, ZhuanfaWorkerActivity::class.java)
                                .putExtra("orderId", data.orderId)
                                .putExtra("handleId", data.id)
                                .putExtra("operateType", data.operateType)
                        )
                    }
                    R.id.stv_handle_status -> {
                        startActivity(
                            Intent(activity, VerifyWorkerActivity::class.java)
                                .putExtra("orderId", data.orderId)
                                .putExtra("handleId", data.id)
                                .putExtra("fromDeptId", data.fromDeptId)
                        )
                    }
                    R.id.stv_connect -> {
                        // 联络工单人
                        showBottomDiaolog()
                    }
                }
            }
        }
        // A pull reloads the whole list with the same request; the request callback is what ends
        // the refresh animation.
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                doHttpGetList()
            }
        })
        doHttpGetList()
    }

    private fun showBottomDiaolog() {
        // The popup slides in from the bottom and out to the bottom; tapping R.id.close or
        // touching outside it dismisses it.
        val pop=QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_select_file)
            .config(QuickPopupConfig()
                .withShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
                .withDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss())
                .withClick(R.id.close,null,true)
                .gravity(Gravity.BOTTOM)
                .blurBackground(false)
                .outSideDismiss(true)).show()
        // This rv is the popup's own RecyclerView, looked up in the popup content, not the
        // fragment's list.
        val rv=pop.findViewById<RecyclerView>(R.id.rv)
        val adapter=SelectFilePopAdapter()
        adapter.setNewData(arrayListOf("视频连线","语音连线"))
        rv.adapter=adapter
        adapter.onItemClickListener= object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Position 0, the first label, starts a video call (audio_only false) and position
                // 1 an audio-only call; the popup is dismissed after either tap.
                when(i){
                    0->{
                        openRongCall(false)
                    }
                    1->{
                        openRongCall(true)
                    }
                }
                pop.dismiss()
            }
        }

    }


    private fun openCall(audio_only:Boolean){
        // An audio-only call requests only the microphone permission, while video also requests
        // the camera. When granted, the call credentials are fetched through doHttpGetUserDate; a
        // denial does nothing.
        val strs=if (audio_only) arrayOf(Permission.RECORD_AUDIO)else arrayOf(Permission.CAMERA,Permission.RECORD_AUDIO)
        AndPermission.with(this)
            .runtime()
            .permission(strs)
            .onGranted { doHttpGetUserDate(audio_only) }
            .onDenied {
            }
            .start()
    }

    /**
     * A call starts only when BaseApp reports a Rong connection. Otherwise the user sees a toast,
     * a token request is started, and the user must tap again once connected.
     */
    private fun openRongCall(audio_only:Boolean){
        // 单聊
        if (BaseApp.isRongConnected){
            RongCallKit.startSingleCall(activity,"mlxc",if(audio_only)RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO  else  RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO)
        }else{
            ToastUtils.showToast("正在初始化...")
            BaseApp.getInstance().doHttpGetRongToken()
        }

    }

    override fun initViewModel(): BaseViewModel {
       // The declared type is BaseViewModel, but the instance is a WorkerViewModel scoped to this
       // fragment.
       return ViewModelProviders.of(this).get(WorkerViewModel :: class.java)
    }

    private fun doHttpGetList() {
        val map= HashMap<String, String?>()
        map.put("orderId", orderId!!)
        val coroutine=CoroutineFactory.createCoroutine("post", "https://open.example/"
          ,"workorder/v1/a/workTable/getAppOrderHandle" ,map,object :NetCallBack<WaitForHandleBean>(){


              override fun onData(data: String?) {
              }

              // On failure, progress is hidden, any running refresh is ended as failed, and a
              // toast is shown.
              override fun onError(msg: String?) {
                  loadHelper?.hideProgress()
                  // The refreshLayout null check covers a callback arriving after the fragment's
                  // view is gone, when the synthetic view lookup yields null.
                  if (refreshLayout!=null){
                      // The state check matters because the first load, from initView, runs
                      // without a refresh in progress, so there is nothing to finish.
                      if (refreshLayout.state== RefreshState.Refreshing)
                          refreshLayout.finishRefresh(false)
                  }
                  showToast("网络错误")
              }

              override fun onSuccess(t: WaitForHandleBean?) {
                  loadHelper?.hideProgress()
                  if (refreshLayout!=null){
                      if (refreshLayout.state== RefreshState.Refreshing)
                          refreshLayout.finishRefresh()
                  }
                  // Only status "success" touches the list; any other status shows the server's
                  // msg instead.
                  if (t?.status=="success"){
                      // An empty result clears the rows and shows search_null_layout as the empty
                      // view, while a non-empty result replaces all rows. In both cases load-more
                      // is turned off when the items do not fill the RecyclerView.
                      if (t?.data!!.isEmpty()){
                          val emptyview=
                              LayoutInflater.from(activity).inflate(R.layout.search_null_layout,null)
                          adapter.data.clear()
                          adapter.notifyDataSetChanged()
                          adapter.disableLoadMoreIfNotFullPage(rv)
                          adapter.setEmptyView(emptyview)
                      }else{
                          adapter.setNewData(t?.data)
                          adapter.disableLoadMoreIfNotFullPage(rv)
                      }
                  }else{
                      showToast(t?.msg!!)
                  }
              }
          })
        coroutine?.start()
    }

    /**
     * 查询视频信息
     */
    private fun doHttpGetUserDate(audio_only:Boolean) {
        // 获取 appid
        val coroutine = CoroutineFactory.createCoroutine("get","https://open.example/"
            , "workorder/v1/a/audio/getAudioInfo/" +  MainApp.getInstance().currentUser.getMemberId(), null
            ,object : NetCallBack<VideoCallUserBean>() {
                // The GET path ends with the current user's member id. The raw-data callback does
                // nothing; only onError and onSuccess act.
                override fun onData(data: String) {

                }

                override fun onError(msg: String) {
                    ToastUtils.showToast("网络错误")
                }

                override fun onSuccess(bean: VideoCallUserBean) {
                    // On success, appid, token, member name, the current user id, a fixed room
                    // name and resolution, and the audio_only flag go into a Bundle that launches
                    // VideoCallActivity. Any other status shows the server message.
                    if (bean.getStatus() == "success") {
                        val appid = bean.getData().getAppId()
                        val token = bean.getData().getToken()
                        bean.getData().getRoomName()
                        val username = bean.getData().getMemberName()
                        val userid = MainApp.getInstance().currentUser.getMemberId()
                        val bundle = Bundle()
                        bundle.putString("appid", appid)
                        bundle.putString("token", token)
                        bundle.putString("userid", userid)
                        bundle.putString("username", username)
                        bundle.putString("roomname", "1")
                        bundle.putString("userid", userid)
                        bundle.putString("video_resolution", "960x540-1000kbps")
                        bundle.putBoolean("audio_only", audio_only)
                        startActivity(Intent(activity, VideoCallActivity::class.java).putExtras(bundle))

                    } else {
                        val msg: String = bean.getMsg()
                        ToastUtils.showToast(msg)
                    }
                }
            })
        coroutine!!.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wait_for_handle
    }

}
