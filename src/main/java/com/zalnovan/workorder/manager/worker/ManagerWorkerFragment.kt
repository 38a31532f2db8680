/*
 * Shows a paged, pull-to-refresh list of work orders and lets the user narrow it through three
 * popups anchored under the tab bar: a scope picker, a sort picker and a filter panel for status,
 * type and date range. Each picker writes into plain fields (listType, sortType, status, type,
 * startTime, endTime), and doHttpGetList reads all of them into one POST body, so a change reaches
 * the server only on the next load. doHttpGetList also owns pageNumber: a refresh resets it to 1,
 * and only a non-empty successful reply advances it. Item taps open WorkerDetailActivity. The date
 * row goes through SelectDateActivity and onActivityResult, and messages from the base class can
 * force a reload or change the scope.
 */
package com.zalnovan.workorder.manager.worker

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.zalnovan.utilslibrary.base.Constant
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.QueryWaitAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkOrderListAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkerStatusAdapter
import com.zalnovan.workorder.manager.worker.bean.QueryTypeBean
import com.zalnovan.workorder.manager.worker.bean.WorkerOrderBean
import com.zalnovan.workorder.manager.worker.bean.WorkerOrderListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import kotlinx.android.synthetic.main.fragment_manager_worker.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import razerdp.widget.QuickPopup

class ManagerWorkerFragment : BaseFragment<WorkerViewModel>(), View.OnClickListener {
    private lateinit var adapter: WorkOrderListAdapter
    var flowLayout: LabelFlowLayout? = null
    /**
     * Holds the popup most recently built by any of the three pickers; each open replaces it, and
     * the item click handler in initView checks it.
     */
    var pop: QuickPopup? = null
    /**
     * Date-range label of the latest filter popup, kept as a field so onActivityResult and the
     * reset button can update it after the popup is built.
     */
    var tvTime: TextView? = null
    /**
     * Next page to request; starts at 1 and moves forward only in the success path of
     * doHttpGetList.
     */
    private var pageNumber = 1
    companion object {
        /**
         * Scope sent as listType, held in the companion with listWait so the choice outlives this
         * fragment instance and can be set from onResponse. Its value is the picked row's index,
         * not the bean's number, so "0" matches the first row, the one built with true.
         */
        var listType: String = "0"
        val listWait: ArrayList<QueryTypeBean> = arrayListOf(QueryTypeBean("我的待办", 1, true), QueryTypeBean("我的已办", 2, false), QueryTypeBean("全部（含子部门）", 3, false))
    }
    /**
     * Sort choices: row index 0 maps to "asc" and index 1 to "desc" in the tvSort handler, so the
     * row built with true agrees with the default sortType "desc".
     */
    val listSort: ArrayList<QueryTypeBean> =
        arrayListOf(QueryTypeBean("正序排序", 1, false), QueryTypeBean("倒序排序", 2, true))
    /**
     * Status choices shown in a four-column grid; the tapped row's index, not its number, becomes
     * status, so "全部" gives "0".
     */
    val listWorkerStatus: ArrayList<QueryTypeBean> = arrayListOf(
        QueryTypeBean("全部", 1, true),
        QueryTypeBean("未受理", 2, false),
        QueryTypeBean("处理中", 3, false),
        QueryTypeBean("审核中", 4, false),
        QueryTypeBean("已完成", 5, false),
        QueryTypeBean("已评价", 6, false)
    )
    /**
     * Type choices for the flow layout; onItemClick maps the row index to a type code, e.g. index
     * 4 ("未定义") sends "0" and index 0 sends "-1".
     */
    val listWorkerType: ArrayList<QueryTypeBean> = arrayListOf(
        QueryTypeBean("全部", 1, true),
        QueryTypeBean("重大事件/应急管理", 2, false),
        QueryTypeBean("社情民意/纠纷处理", 3, false),
        QueryTypeBean("政策法规/内容咨询", 4, false),
        QueryTypeBean("未定义", 5, false)
    )
    /**
     * Filter defaults; the reset button restores exactly these values, and doHttpGetList sends
     * each one as a string.
     */
    var status = "0"
    var type = "-1"
    var startTime = ""
    var endTime = ""
    var sortType = "desc"

    override fun getLayoutId(): Int {
        return R.layout.fragment_manager_worker
    }

    override fun initView(savedInstanceState: Bundle?) {
        initListener()
        tv_search.setOnClickListener(this)
        adapter = WorkOrderListAdapter(R.layout.item_workorder_list)
        rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as WorkerOrderBean.Data
            // Taps on list rows are ignored while a picker popup is showing, so a touch aimed at
            // the popup does not open a detail screen.
            if (pop != null) {
                if (pop!!.isShowing) return@setOnItemClickListener
            }
            // The detail screen receives the order's id and orderStatus as extras.
            startActivity(Intent(activity, WorkerDetailActivity::class.java).putExtra("id", bean.id).putExtra("orderStatus", bean.orderStatus))
        }
        refreshLayout.setOnRefreshListener {
            doHttpGetList(true)
        }
        // Load-more waits one second before fetching; doHttpGetList(false) keeps pageNumber as the
        // last success left it, so it asks for the following page.
        adapter.setOnLoadMoreListener({
            rv.postDelayed({
                doHttpGetList(false)
            }, 1000)
        }, rv)
        // First load: page 1 with the default filters.
        doHttpGetList(true)
    }

    private fun initListener() {
        tvWait?.let {
            // Shows the name of the first selected scope row; since listWait is shared, a scope
            // chosen earlier or set through onResponse appears here.
            tvWait.text = listWait.filter { e -> e.isSelect }[0].name
        }
        tvWait.click {
            // Each click builds a new popup below ll_tab and stores it in pop, which the row-tap
            // guard in initView reads.
            pop = QuickPopupBuilder.with(this).contentView(R.layout.dialog_worker_wait).config(config()).show(ll_tab)
            var rv = pop?.findViewById<RecyclerView>(R.id.query_wait_rv)
            rv?.layoutManager = LinearLayoutManager(activity)
            var queryAdapter = QueryWaitAdapter()
            rv?.adapter = queryAdapter
            queryAdapter.setNewData(listWait)
            queryAdapter.setOnItemClickListener { _, _, i ->
                pop?.dismiss()
                // Keeps a single row selected by clearing all and marking the tapped one; these
                // beans are listWait's own, so the mark carries over to the next popup.
                queryAdapter.data.forEachIndexed { index, item ->
                    item.isSelect = false
                    if (index == i) {
                        item.isSelect = true
                        tvWait.text = item.name
                    }
                }
                tvWait.isSelected = true
                // The index is sent as it is, e.g. picking the second row gives listType "1".
                listType = "$i"
                // A new scope restarts the list from page 1.
                doHttpGetList(true)
            }
        }
        tvSort.click {
            pop = QuickPopupBuilder.with(this).contentView(R.layout.dialog_worker_wait).config(config()).show(ll_tab)
            var rv = pop?.findViewById<RecyclerView>(R.id.query_wait_rv)
            rv?.layoutManager = LinearLayoutManager(activity)
            var queryAdapter = QueryWaitAdapter()
            rv?.adapter = queryAdapter
            queryAdapter.setNewData(listSort)
            queryAdapter.setOnItemClickListener { _, _, i ->
                pop?.dismiss()
                queryAdapter.data.forEachIndexed { index, item ->
                    item.isSelect = false
                    if (index == i) {
                        item.isSelect = true
                    }
                }
                tvSort.isSelected = true
                // Any other index would leave sortType unchanged; listSort has only two rows.
                when (i) {
                    0 -> {
                        sortType = "asc"
                    }
                    1 -> {
                        sortType = "desc"
                    }
                }
                doHttpGetList(true)
            }
        }
        tvFilter.click {
            pop = QuickPopupBuilder.with(this).contentView(R.layout.dialog_worker_filter).config(config()).show(ll_tab)
            //工单状态
            var rvWorkerStatus = pop?.findViewById<RecyclerView>(R.id.rv_worker_statut)
            rvWorkerStatus?.layoutManager = GridLayoutManager(activity, 4)
            var workerStatusAdapter = WorkerStatusAdapter()
            // Puts 10dp white gaps between the grid cells; the non-null assertion relies on the
            // popup layout containing rv_worker_statut.
            activity?.let {
                val divider = RecyclerViewDivider.with(it)
                    .size(ResUtils.getDimensionPixelSize(R.dimen.dp_10))
                    .color(ResUtils.getColor(R.color.white))
                    .build()
                divider.addTo(rvWorkerStatus!!)
            }

            rvWorkerStatus?.adapter = workerStatusAdapter
            workerStatusAdapter.setNewData(listWorkerStatus)
            // Picking a status changes the field at once but does not reload. The list follows
            // only on confirm or on the next load, even if the popup was closed by an outside
            // touch.
            workerStatusAdapter.setOnItemClickListener { adapter, view, position ->
                adapter.data.forEachIndexed { index, item ->
                    item as QueryTypeBean
                    item.isSelect = false
                    if (index == position) {
                        item.isSelect = true
                    }
                }
                adapter.notifyDataSetChanged()
                status = "$position"
            }
            var tvReset = pop?.findViewById<SuperTextView>(R.id.stv_reset)
            var tvSure = pop?.findViewById<SuperTextView>(R.id.stv_sure)
            // Confirm applies every filter field by reloading from page 1.
            tvSure?.click {
                pop?.dismiss()
                tvFilter.isSelected = true
                doHttpGetList(true)
            }
            // Reset restores the defaults and redraws both selectors but does not reload; the list
            // keeps its rows until confirm is pressed.
            tvReset?.click {
                status = "0"
                type = "-1"
                startTime = ""
                endTime = ""
                tvTime?.text = "选择时间范围"
                tvTime?.setTextColor(ResUtils.getColor(R.color.color_ffc3c3c3))
                workerStatusAdapter.data.forEachIndexed { position, item ->
                    item.isSelect = position == 0
                }
                workerStatusAdapter.notifyDataSetChanged()
                // Recolors the flow layout's children directly, in the same order as
                // listWorkerType. flowLayout is assigned further down in this handler, but it is
                // read only when reset is clicked, after that assignment has run.
                listWorkerType.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.isSelect = true
                        flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)?.setBackgroundResource(R.drawable.rectangle_round_theme_2)
                        flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)?.setTextColor(ResUtils.getColor(R.color.color_white))
                    } else {
                        item.isSelect = false
                        flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)?.setBackgroundResource(R.drawable.rectangle_round_f8f8f8_2)
                        flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)?.setTextColor(ResUtils.getColor(R.color.color_828282))
                    }
                }
            }
            flowLayout = pop?.findViewById(R.id.flowLayout)
            flowLayout?.run {
                // Each popup builds a fresh adapter over the shared listWorkerType, so bindView
                // draws the last chosen type as selected.
                adapter = object : LabelFlowAdapter<QueryTypeBean>(R.layout.item_flow, listWorkerType) {
                    override fun bindView(
                        view: View?,
                        data: QueryTypeBean?,
                        position: Int
                    ) {
                        setText(view, R.id.name, data?.name)
                        if (data?.isSelect == true) {
                            view?.findViewById<TextView>(R.id.name)
                                ?.setBackgroundResource(R.drawable.rectangle_round_theme_2)
                            setTextColor(view, R.id.name, ResUtils.getColor(R.color.color_white))
                        } else {
                            view?.findViewById<TextView>(R.id.name)
                                ?.setBackgroundResource(R.drawable.rectangle_round_f8f8f8_2)
                            setTextColor(view, R.id.name, ResUtils.getColor(R.color.color_828282))
                        }
                    }

                    override fun onItemClick(
                        view: View?,
                        data: QueryTypeBean?,
                        position: Int
                    ) {
                        super.onItemClick(view, data, position)
                        // Updates the selection flag and recolors the child views directly, so
                        // exactly one type stays highlighted.
                        listWorkerType.forEachIndexed { index, item ->
                            if (index == position) {
                                item.isSelect = true
                                flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)
                                    ?.setBackgroundResource(R.drawable.rectangle_round_theme_2)
                                setTextColor(flowLayout?.getChildAt(index), R.id.name, ResUtils.getColor(R.color.color_white))
                            } else {
                                item.isSelect = false
                                flowLayout?.getChildAt(index)?.findViewById<TextView>(R.id.name)
                                    ?.setBackgroundResource(R.drawable.rectangle_round_f8f8f8_2)
                                setTextColor(flowLayout?.getChildAt(index), R.id.name, ResUtils.getColor(R.color.color_828282))
                            }
                        }
                        // Maps row positions to server type codes; like status, the new value
                        // takes effect on the next load.
                        when (position) {
                            0 -> {
                                type = "-1"
                            }
                            1 -> {
                                type = "1"
                            }
                            2 -> {
                                type = "2"
                            }
                            3 -> {
                                type = "3"
                            }
                            4 -> {
                                type = "0"
                            }
                        }
                    }
                }
            }
            var llSelectTime = pop?.findViewById<LinearLayout>(R.id.ll_select_time)
            tvTime = pop?.findViewById<TextView>(R.id.tv_time)
            // If a range was picked earlier, the new popup shows it instead of the placeholder
            // text.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                tvTime?.text = "$startTime ~ $endTime"
                tvTime?.setTextColor(ResUtils.getColor(R.color.color_303030))
            }
            llSelectTime?.click {
                // Request code 100 is the value onActivityResult checks for.
                startActivityForResult(
                    Intent(activity, SelectDateActivity::class.java),
                    100
                )
            }
        }
    }

    /**
     * Gives all three popups the same behavior: they slide down from the top and sit below the
     * anchor, with the dimmed background aligned to their top edge. An outside touch closes them.
     */
    fun config(): QuickPopupConfig {
        return QuickPopupConfig()
            .withShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_TOP).toShow())
            .withDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_TOP).toDismiss())
            .gravity(Gravity.BOTTOM)
            .alignBackground(true)
            .blurBackground(false)
            .alignBackgroundGravity(Gravity.TOP)
            .outSideDismiss(true)
            .outSideTouchable(true)
    }

    override fun initViewModel(): WorkerViewModel {
        return ViewModelProviders.of(this).get(WorkerViewModel::class.java)
    }

    fun doHttpGetList(isRefresh: Boolean = false) {
        if (isRefresh) {
            pageNumber = 1
        }
        // The reply is read against the page it asked for, as a refresh may reset pageNumber meanwhile.
        val page = pageNumber

        // Reads every filter field at call time; search is always sent empty and the page size is
        // fixed at 10.
        var map: HashMap<String, String> = HashMap()
        Log.e("===", "listType=" + listType)
        map["listType"] = listType
        map["status"] = status
        map["type"] = type
        map["startTime"] = startTime
        map["endTime"] = endTime
        map["search"] = ""
        map["sortType"] = sortType  //asc-正序，desc-倒序
        // Equals page here, since nothing changes pageNumber between the capture and this line.
        map["pageNo"] = pageNumber.toString()
        map["pageSize"] = "10"
        var job = CoroutineFactory.createCoroutine(
            "post",
            "https://api.workorder.example/",
            "/workorder/v1/a/workTable/getAppOrderPageList",
            map,
            object : NetCallBack<WorkerOrderListBean>() {
                override fun onSuccess(t: WorkerOrderListBean?) {
                    loadHelper?.hideProgress()
                    // The tab may be gone by the time the reply arrives.
                    if (view == null) return
                    //关闭刷新
                    var rf = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    // Ends a pull-to-refresh only if one is running, since the same callback also
                    // serves load-more and the first load.
                    rf?.run {
                        if (rf.state == RefreshState.Refreshing)
                            rf.finishRefresh()
                    }
                    if (t!!.status == "success") {
                        var data = t.data!!.records
                        // An empty page 1 means no results, so the list is cleared and the empty
                        // view shown. An empty later page ends load-more.
                        if (data.isEmpty()) {
                            var v: View = LayoutInflater.from(activity).inflate(R.layout.search_null_layout, null)
                            if (page == 1) {
                                adapter.data.clear()
                                adapter.notifyDataSetChanged()
                                adapter.disableLoadMoreIfNotFullPage(rv)
                                adapter.emptyView = v
                            } else {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            // Page 1 replaces the data and turns load-more off when the rows do
                            // not fill the list; later pages append.
                            if (page == 1) {
                                adapter.setNewData(data)
                                adapter.disableLoadMoreIfNotFullPage(rv)
                            } else {
                                adapter.addData(data)
                                adapter.loadMoreComplete()
                            }
                            // Only a non-empty success advances the page, e.g. a reply for page 2
                            // sets pageNumber to 3. Failures leave it unchanged, so a retry asks
                            // for the same page again.
                            pageNumber = page + 1
                        }
                    } else {
                        // A failed page 1 only shows the server message, and the current rows
                        // stay.
                        if (page != 1) adapter.loadMoreFail()
                        showToast(t.msg)
                    }
                }

                override fun onError(msg: String?) {
                    loadHelper?.hideProgress()
                    // Same guard as in onSuccess: nothing is touched once the view is gone.
                    if (view == null) return
                    var rf = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    rf?.run {
                        if (rf.state == RefreshState.Refreshing)
                            // Ends the refresh marked as failed.
                            rf.finishRefresh(false)
                    }
                    if (page != 1) {
                        adapter.loadMoreFail()
                    }
                    showToast("网络错误")
                }

                override fun onData(data: String?) {
                }
            })
        job?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> {
                startActivity(Intent(activity, SearchWorkOrderActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only results from the date picker started with code 100; fewer than two entries
        // leave the range unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val result = data?.getStringArrayListExtra("result")
            if (!result!!.isEmpty() && result.size > 1) {
                // The first entry becomes startTime and the second endTime; the label shows them
                // joined by " ~ ".
                tvTime?.text = result[0] + " ~ " + result[1]
                tvTime?.setTextColor(ResUtils.getColor(R.color.color_303030))
                startTime = result[0]
                endTime = result[1]
            }
        }
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        // CODE_REFRESH reloads from page 1 with the current filters.
        if (msg?.what == Constant.CODE_REFRESH) {
            doHttpGetList(true)
        } else if (msg?.what == R.id.jump_worder_type) {
            // Sets the scope by index and marks that row in the shared listWait without reloading;
            // tvWait picks the row up the next time initListener runs.
            val position = msg.obj as Int
            listType = "$position"
            listWait.forEachIndexed { index, queryTypeBean ->
                queryTypeBean.isSelect = index == position
            }
        }
    }
}
