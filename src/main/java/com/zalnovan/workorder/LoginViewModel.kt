/*
 * Empty view model, adding nothing to BaseViewModel for LoginActivity.
 */
package com.zalnovan.workorder

import android.app.Application

import com.zalnovan.utilslibrary.base.BaseViewModel

class LoginViewModel(application: Application): BaseViewModel(application) {
}
