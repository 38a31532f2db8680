/*
 * Collects the request path constants for the work-order app, grouped by server module: work-table
 * order handling, member account, version check, orders and knowledge, and information items.
 * Callers pass BASEURL and one of these paths separately to the request factory, as
 * UserInfoManager does. Because every entry is a const val, each value is inlined at compile time
 * into every call site that uses it.
 */
package com.zalnovan.workorder.utils

object UrlUtil {
    /**
     * BASEURL is internal, so only code in this module can reference it. Each request pairs it
     * with one of the path constants below.
     */
    internal const val BASEURL = "https://open.workorder.example/"

    /**
     * The workTable group covers transferring an order to a colleague, review, the dynamic list,
     * handling, detail and the handling list.
     */
    const val ZHUANFA_ORDER = "workorder/v1/a/workTable/transfer"  //转发给同事
    const val VERIFY_ORDER = "workorder/v1/a/workTable/examine"  //审核接口
    const val WORKER_DYNAMIC_LIST = "workorder/v1/a/workTable/getAppOrderRecord"  //动态列表
    const val HANDLE_ORDER = "workorder/v1/a/workTable/operate"  //处理工单接口
    /**
     * WORKER_DETAIL is not the same endpoint as WORKORDER_DETAIL, even though their comments
     * match. This one uses workTable/getAppOrderDetail, the other uses order/getOrderAppDetail.
     */
    const val WORKER_DETAIL = "workorder/v1/a/workTable/getAppOrderDetail"  //工单详情
    const val WAIT_FOR_HANDLE_LIST = "workorder/v1/a/workTable/getAppOrderHandle"  //工单列表
    /**
     * This is the shared paged order list, used for both the done and the to-do tabs.
     */
    const val OFFCIAL_WORKLIST = "/workorder/v1/a/workTable/getAppOrderPageList"  //公用工单列表,已办、待办...
    /**
     * SEARCH_DEPARTMENT looks departments up by name. GET_DEPARTMENT_TREE fetches the departments
     * for order handling, even though the two share a comment.
     */
    const val SEARCH_DEPARTMENT = "workorder/v1/a/workTable/getDeptByName"  //获取部门人员
    const val GET_DEPARTMENT_TREE = "workorder/v1/a/workTable/getAppOrderHandleDept"  //获取部门人员
    //用户相关接口
    const val ALL_STREET_VILLAGE = "/commonality/v1/division/allDistrict"  //获取所有社区和街道
    /**
     * The member endpoints handle real-name review, the about page, account cancellation, SMS
     * codes, quick login, logout, profile edits, phone change and avatar upload.
     */
    const val REAL_NAME_VERIFY = "/member/v1/a/faceAuth/application"  //实名审核
    const val ABOUT_US = "/workorder/v1/a/aboutUs/getAbout"  //关于我们
    const val MEMBER_DESTROY_ACCOUNT = "member/v1/order/login/cancelMember"  //注销账号
    const val SEND_SHORT_MESSAGE = "/member/v1/login/sendShortMessageCode"  //发送短信验证码
    const val LOGIN_BY_QUICKLOGIN = "/member/v2/order/login/orderLoginByQuickLogin" //快速登录
    const val MEMBER_LOGINOUT = "member/v1/login/memberLoginOut" //退出登陆
    const val USER_INFO_MODIFY = "/member/v2/login/setMemberPersonalInfo" //修改资料
    const val CHANGE_MEMBER_PHONE = "/member/v1/login/changeMemberAppPhone" //修改手机号码
    const val USER_HEAD_UPLOAD = "member/v1/login/setMemberAvatar" //上传头像
    //版本更新
    const val SSCHECKAPPVERSION = "/commonality/v1/ssAppVersion/orderCheckAppVersion"
    //工单相关接口
    const val WORKORDER_DETAIL = "/workorder/v1/a/order/getOrderAppDetail"  //工单详情
    const val WORKORDER_COMMENT = "/workorder/v1/a/order/evaluate"  //工单评价
    const val DYNAMIC_RELEASE = "/workorder/v1/a/dynamicDiscuss/save"  //工单评论
    const val RELEASE_RANDOM_RECORD = "/workorder/v1/a/order/add"  //随手拍
    const val USER_INFO = "/member/v2/order/login/getAppMemberBaseInfo"  //用户基本信息
    /**
     * The personal knowledge list and the public knowledge list are separate endpoints, even
     * though they share a comment.
     */
    const val USER_SEARCH_KNOWLEDGE = "workorder/v1/a/knowledge/getAppPersonalPageList"  //搜索知识库
    const val PUBLIC_SEARCH_KNOWLEDGE = "workorder/v1/a/knowledge/getAppKnowledgePageList"  //搜索知识库
    //政务资讯相关接口
    const val MARKET_NEWS_LIST_DETAIL = "/workorder/v1/a/infoOpen/info"  //政务资讯详情
    const val INFO_LIST_DETAIL_GOOD = "workorder/v1/a/infoOpen/like"  //政务资讯点赞
}
