/*
 * Popup window that offers a single-choice list of four work order statuses and reports the chosen
 * status, and the popup closing, to a listener. onCreateContentView supplies popup_slide, and
 * onViewCreated builds the status list and its StatusAdapter. A tap checks only the tapped row,
 * notifies the listener and dismisses the popup. The listener is set through setSendListener, and
 * while one is set it is also told whenever the popup is dismissed.
 */
package com.zalnovan.workorder.ui.my.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnovan.workorder.R;
import com.zalnovan.workorder.ui.my.adapter.StatusAdapter;
import com.zalnovan.workorder.ui.my.bean.StatusBean;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class PopupSlide extends BasePopupWindow {

    private Context context;
    private RecyclerView rv;
    private StatusAdapter adapter;
    private OnItemListener onOnItemListener;
    private ArrayList<StatusBean> list;

    public PopupSlide(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View contentView) {
        list = new ArrayList<>();
        rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StatusAdapter();
        rv.setAdapter(adapter);

        // Each status carries a label and a code from 0 to 3, and the first one starts checked, so
        // it shows as selected when the popup first opens.
        list.add(new StatusBean("全部", 0, true));
        list.add(new StatusBean("未受理", 1, false));
        list.add(new StatusBean("处理中", 2, false));
        list.add(new StatusBean("已完成", 3, false));

        adapter.setNewData(list);


        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // Until a listener is set, taps change nothing and do not close the popup.
            if (onOnItemListener != null) {
                // The flags are rewritten for every row so exactly one stays checked: tapping
                // position 2 sets only that row to true before the adapter redraws.
                for (int i = 0; i < list.size(); i++) {
                    StatusBean statusBean = list.get(i);
                    if (i == position) {
                        statusBean.setCheck(true);
                    } else {
                        statusBean.setCheck(false);

                    }
                }
                adapter.notifyDataSetChanged();
                // The bean is read back from the adapter after its check flag has been updated.
                onOnItemListener.onSelect(adapter.getItem(position));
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
        // This runs on every dismissal, whether or not a status was selected.
        if (onOnItemListener != null) {
            onOnItemListener.onDismiss();
        }
    }

    /**
     * onSelect receives the tapped status, and onDismiss reports that the popup has closed.
     */
    public interface OnItemListener {


        void onSelect(StatusBean bean);

        void onDismiss();
    }


}
