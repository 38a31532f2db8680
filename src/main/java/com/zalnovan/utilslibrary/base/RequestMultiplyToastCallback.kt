package com.zalnovan.utilslibrary.base

//自动弹出toast
interface RequestMultiplyToastCallback<T> : RequestMultiplyCallback<T>
