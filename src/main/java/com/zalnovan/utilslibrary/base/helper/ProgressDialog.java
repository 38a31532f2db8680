/*
 * Shows a spinning circle as a DialogFragment. show() puts message and cancelable into the
 * arguments Bundle and adds the fragment without a container. onViewCreated reads them back and
 * calls onShow, which applies the cancelable flag and turns off canceling on outside touch.
 * setMessage can change these values later.
 */
package com.zalnovan.utilslibrary.base.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.zalnovan.utilslibrary.R;

public class ProgressDialog extends DialogFragment {

    public static ProgressDialog show(FragmentActivity activity, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putBoolean("cancelable", cancelable);
        progressDialog.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(progressDialog, "ProgressDialog");
        // commitAllowingStateLoss lets show() run after the activity has saved its state, but the
        // add may be lost if that state is restored.
        ft.commitAllowingStateLoss();
        return progressDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_load, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Circle circle = new Circle();
        ((SpinKitView) view.findViewById(R.id.progress)).setIndeterminateDrawable(circle);

        // The fragment expects the arguments set by show(); it reads both keys from that Bundle
        // without a null check.
        Bundle bundle = getArguments();
        message = bundle.getString("message");
        cancelable = bundle.getBoolean("cancelable");

        onShow();
    }

    String message;
    boolean cancelable;

    /**
     * Calling this before the view exists has no lasting effect, because onViewCreated overwrites
     * both fields from the arguments.
     */
    public void setMessage(String message, boolean cancelable) {
        this.message = message;
        this.cancelable = cancelable;
        onShow();
    }

    void onShow() {
        TextUtils.isEmpty(message);
        setCancelable(cancelable);
        // getDialog() returns null until the fragment has created its dialog, so the touch-outside
        // setting waits for the later call from onViewCreated.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }
}
