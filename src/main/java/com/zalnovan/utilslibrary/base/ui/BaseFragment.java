/*
 * Base fragment that ties a ViewModel to its UI. onCreateView inflates getLayoutId().
 * onViewCreated then creates a BaseLoadHelper, gets the ViewModel, registers its LiveData
 * observers, and calls initView and initViewObservable, in that order. ViewModel events show or
 * hide the progress dialog, start activities and finish the host activity. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, and Message events reach onResponse only
 * while isDestroyed is false.
 */
package com.zalnovan.utilslibrary.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zalnovan.utilslibrary.base.BaseViewModel;
import com.zalnovan.utilslibrary.base.IBaseView;
import com.zalnovan.utilslibrary.base.helper.BaseLoadHelper;
import com.zalnovan.utilslibrary.utils.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<VM extends BaseViewModel> extends BaseToolbarFragment implements IBaseView {
    //ViewModel
    public VM viewModel;
    //判断是否销毁
    public boolean isDestroyed;


    public BaseLoadHelper loadHelper = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before the observers are registered, because the dialog events call straight
        // into loadHelper.
        loadHelper = new BaseLoadHelper(getActivity());

        // Runs before the observers are registered, because they dereference viewModel.
        initViewDataBinding();
        //注册ViewModel与View的契约UI回调事件
        registorUIChangeLiveDataCallBack();
        //初始化View
        initView(savedInstanceState);


        //初始化ViewObservable
        initViewObservable();
        // Set false here and true in onDestroy, so onEvent only forwards messages between these
        // two points.
        isDestroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isDestroyed = true;
    }

    private void initViewDataBinding() {
        //私有的初始化ViewModel方法
        viewModel = initViewModel();
        if (viewModel == null) {
            // Expects the direct superclass to name the ViewModel as its last type argument,
            // e.g. extends BaseFragment<MyViewModel> or X<A, MyViewModel> picks MyViewModel.
            Type type = getClass().getGenericSuperclass();

            Class modelClass;
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // The last type argument must be a concrete class; a type variable or
                // parameterized type there would make this cast throw.
                modelClass = (Class) args[args.length - 1];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }

            // Scoped to this fragment, so the same instance is returned for the fragment across
            // configuration changes.
            viewModel = (VM) createViewModel(this, modelClass);
        }
        //关联ViewModel生命周期感知
        getLifecycle().addObserver(viewModel);
    }

    /**
     * 创建ViewModel
     */
    public <T extends ViewModel> T createViewModel(Fragment fragment, Class<T> cls) {
        // Instances are cached in the fragment's ViewModelStore, so repeated calls with the same
        // class return the same object.
        return ViewModelProviders.of(fragment).get(cls);
    }


    /**
     * 初始化根布局
     *
     * @return 布局layout的id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化ViewModel
     *
     * @return 继承BaseViewModel的ViewModel
     */
    protected abstract VM initViewModel();


    /**
     * 注册ViewModel与View的契约UI回调事件
     */
    protected void registorUIChangeLiveDataCallBack() {
        //加载对话框显示
        viewModel.getUC().getShowDialogEvent().observe(getViewLifecycleOwner(), v -> {
            // Observers are bound to the view lifecycle, so they stop when the view is destroyed
            // and are added again on each onViewCreated.
            loadHelper.showProgress();
        });

        //加载对话框消失
        viewModel.getUC().getDismissDialogEvent().observe(getViewLifecycleOwner(), v -> {
            loadHelper.hideProgress();
        });

        //跳入新页面
        viewModel.getUC().getStartActivityEvent().observe(getViewLifecycleOwner(), params -> {
            // The event carries a map keyed by ParameterField CLASS and BUNDLE; a null bundle is
            // allowed and simply adds no extras.
            Class<?> clz = (Class<?>) params.get(BaseViewModel.ParameterField.CLASS);
            Bundle bundle = (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE);
            startActivity(clz, bundle);
        });
        //关闭界面
        viewModel.getUC().getFinishEvent().observe(getViewLifecycleOwner(), v -> {
            getActivity().finish();
        });
    }

    /**
     * 跳转页面
     *
     * @param clz 所跳转的目的Activity类
     */
    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getActivity(), clz));
    }

    /**
     * 跳转页面
     *
     * @param clz    所跳转的目的Activity类
     * @param bundle 跳转所携带的信息
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Empty hook; subclasses override it to handle Message events passed on by onEvent.
     */
    protected void onResponse(Message msg) {
    }


    //eventbus接收Message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(Message msg) {
        // Drops any message that arrives after onDestroy has set isDestroyed.
        if (!isDestroyed) {
            onResponse(msg);
        }
    }

    /*
     * Toast
     */
    public void showToast(String message) {
        // Goes through ToastUtils, not loadHelper.showToast, so it does not use the helper's
        // centered shared toast.
        ToastUtils.Companion.showToast(message);
    }


    /**
     * Default no-op, called last in onViewCreated after initView.
     */
    @Override
    public void initViewObservable() {

    }
}
