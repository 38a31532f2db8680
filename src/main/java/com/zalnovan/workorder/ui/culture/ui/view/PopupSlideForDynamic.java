/*
 * Offers a two-option filter popup, 全部 and 我的, with values 1 and 2. onViewCreated builds the
 * options with the first one checked. Tapping an option makes it the only checked entry, refreshes
 * the rows, reports the tapped StatusBean to the listener and closes the popup.
 */
package com.zalnovan.workorder.ui.culture.ui.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnovan.workorder.R;
import com.zalnovan.workorder.ui.my.bean.StatusBean;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class PopupSlideForDynamic extends BasePopupWindow {
    private Context context;
    private RecyclerView rv;
    private OnItemListener onOnItemListener;
    private ArrayList<StatusBean> list;
    private StatusForDynamicAdapter adapter;

    public PopupSlideForDynamic(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View contentView) {
        // Created here, not at declaration. The adapter gets this list by reference, so the check
        // loop below changes what the rows show.
        list = new ArrayList<>();
        rv = (RecyclerView) contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StatusForDynamicAdapter();
        rv.setAdapter(adapter);
        StatusBean statusBean = new StatusBean("全部", 1, true);
        list.add(statusBean);
        StatusBean statusBean2 = new StatusBean("我的", 2, false);
        list.add(statusBean2);
        adapter.setNewData(list);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Without a listener, taps neither move the check nor close the popup.
            if (onOnItemListener != null) {
                // Example: tapping position 1 unchecks 全部 and checks 我的, so exactly one entry
                // stays checked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(i == position);
                }
                adapter.notifyDataSetChanged();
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
        void onSelect(StatusBean item);
    }
}
