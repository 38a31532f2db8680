/*
 * Shows a tappable list of query types in a popup. onCreateContentView supplies the layout, and
 * onViewCreated wires a RecyclerView and an adapter that shows the public list. A tap passes the
 * tapped item to the registered listener and closes the popup. refreshData swaps the list contents
 * in place and then refreshes the adapter.
 */
package com.zalnovan.workorder.manager.worker.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnovan.workorder.R;
import com.zalnovan.workorder.manager.worker.adapter.QueryWaitAdapter;
import com.zalnovan.workorder.manager.worker.bean.QueryTypeBean;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class PopupWorkerQuery extends BasePopupWindow {
    private Context context;
    private RecyclerView rv;
    private OnItemListener onOnItemListener;
    private QueryWaitAdapter adapter;
    /**
     * Given to the adapter by reference in onViewCreated, so refreshData edits this same instance
     * rather than replacing it.
     */
    public ArrayList<QueryTypeBean> list = new ArrayList<>();

    public PopupWorkerQuery(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Call only after onViewCreated has created the adapter.
     */
    public void refreshData(ArrayList<QueryTypeBean> newList) {
        list.clear();
        list.addAll(newList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View contentView) {
        rv = (RecyclerView) contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QueryWaitAdapter();
        rv.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // With no listener set, taps do nothing and the popup stays open.
            if (onOnItemListener != null) {
                onOnItemListener.onSelect(this.adapter.getItem(position));
                dismiss(true);
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_slide);
    }

    public void setSendListener(OnItemListener onOnItemListener) {
        this.onOnItemListener = onOnItemListener;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    public interface OnItemListener {
        void onSelect(QueryTypeBean type);
    }
}
