// Stand-in for tablib (com.zhengsr.tablib.view.adapter.LabelFlowAdapter): one label view per item from a layout id,
// bound by bindView; taps arrive in onItemClick.
package com.zhengsr.tablib.view.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class LabelFlowAdapter<T> {

    private final int mLayoutId;
    private final List<T> mDatas;

    public LabelFlowAdapter(int layoutId, List<T> data) {
        mLayoutId = layoutId;
        mDatas = data;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public abstract void bindView(View view, T data, int position);

    public void onItemClick(View view, T data, int position) {
    }

    public void setText(View view, int viewId, String msg) {
        ((TextView) view.findViewById(viewId)).setText(msg);
    }

    public void setTextColor(View view, int viewId, int textColor) {
        ((TextView) view.findViewById(viewId)).setTextColor(textColor);
    }
}
