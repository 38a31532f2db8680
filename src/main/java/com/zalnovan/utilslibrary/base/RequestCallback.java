package com.zalnovan.utilslibrary.base;

/**
 *主要用于向Activity传递结果
 * 一般用于传递取决于成功失败状态的数据
 * 其他情况下的处理，需要额外处理或实现的可自行扩展*/
public interface RequestCallback<T> {
    /**
     * msg comes with data on success; failures go through RequestMultiplyCallback.
     * Declared in Java so that implementations may take data and msg as nullable or not.
     */
    void onSuccess(T data, String msg);
}
