package com.zalnovan.workorder.manager.worker

import android.app.Application
import com.zalnovan.utilslibrary.base.BaseViewModel

/**
 *
 * 工单相关
 */
class WorkerViewModel(application: Application) : BaseViewModel(application) {


}
