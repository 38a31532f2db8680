/*
 * A popup with a like button and a comment button; each forwards to an OnItemClickListener and
 * then dismisses the popup. The like label depends on the FriendCircleInfo passed to setInfo,
 * which may arrive before or after the content view exists.
 */
package com.zalnovan.workorder.ui.culture.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnovan.workorder.R;
import com.zalnovan.workorder.ui.culture.bean.FriendCircleInfo;

import razerdp.basepopup.BasePopupWindow;

/**
 * 动态详情里的点赞/评论弹窗
 */
public class PopupFriendCircle extends BasePopupWindow {
    private TextView tvLike;
    private FriendCircleInfo info;
    private OnItemClickListener onItemClickListener;

    public PopupFriendCircle(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_friend_circle);
    }

    @Override
    public void onViewCreated(View contentView) {
        tvLike = contentView.findViewById(R.id.tv_like);
        tvLike.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLike();
            }
            // Dismisses even when no listener is set, so a tap always closes the popup.
            dismiss();
        });
        contentView.findViewById(R.id.tv_commit).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onCommit();
            }
            dismiss();
        });
        // Covers the case where setInfo was called before the view was created.
        showInfo();
    }

    /**
     * started 为 true 表示已赞，按钮显示“取消”
     */
    public void setInfo(FriendCircleInfo info) {
        this.info = info;
        showInfo();
    }

    private void showInfo() {
        // Whichever of setInfo and onViewCreated runs second finds both fields filled, so either
        // order ends with the label set.
        if (tvLike != null && info != null) {
            tvLike.setText(info.started ? "取消" : "赞");
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onCommit();

        void onLike();
    }
}
