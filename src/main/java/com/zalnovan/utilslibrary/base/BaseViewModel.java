package com.zalnovan.utilslibrary.base;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * ViewModel of every screen. It sends UI changes (loading dialog, page jumps, finish) to the
 * screen through uc, and keeps the subscriptions of its requests (it is passed to doOnSubscribe)
 * so that they are disposed when the ViewModel is cleared.
 */
public class BaseViewModel extends AndroidViewModel implements LifecycleObserver, Consumer<Disposable> {

    private UIChangeLiveData uc;
    //管理RxJava的订阅，页面销毁时取消
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Named getUC so that Kotlin reads it as uc and Java calls getUC().
     */
    public UIChangeLiveData getUC() {
        if (uc == null) {
            uc = new UIChangeLiveData();
        }
        return uc;
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        send(getUC().getShowDialogEvent(), null);
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoading() {
        send(getUC().getDismissDialogEvent(), null);
    }

    /**
     * Requests may start or end off the main thread, so the event is posted there.
     */
    private <T> void send(SingleLiveEvent<T> event, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }

    /**
     * Called by doOnSubscribe with each request's subscription.
     */
    @Override
    public void accept(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        //ViewModel销毁时取消所有请求
        mCompositeDisposable.clear();
    }

    public final class UIChangeLiveData {
        private SingleLiveEvent<Void> showDialogEvent;
        private SingleLiveEvent<Void> dismissDialogEvent;
        private SingleLiveEvent<Map<String, Object>> startActivityEvent;
        private SingleLiveEvent<Void> finishEvent;

        public SingleLiveEvent<Void> getShowDialogEvent() {
            return showDialogEvent = createLiveData(showDialogEvent);
        }

        public SingleLiveEvent<Void> getDismissDialogEvent() {
            return dismissDialogEvent = createLiveData(dismissDialogEvent);
        }

        public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
            return startActivityEvent = createLiveData(startActivityEvent);
        }

        public SingleLiveEvent<Void> getFinishEvent() {
            return finishEvent = createLiveData(finishEvent);
        }

        private <T> SingleLiveEvent<T> createLiveData(SingleLiveEvent<T> liveData) {
            if (liveData == null) {
                liveData = new SingleLiveEvent<>();
            }
            return liveData;
        }
    }

    /**
     * Keys of the startActivityEvent map.
     */
    public static final class ParameterField {
        public static final String CLASS = "CLASS";
        public static final String BUNDLE = "BUNDLE";
    }

    /**
     * Delivers each value once, so a screen that observes again (e.g. after rotation) does not
     * repeat an old jump or dialog.
     */
    public static class SingleLiveEvent<T> extends MutableLiveData<T> {
        private final AtomicBoolean mPending = new AtomicBoolean(false);

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
            super.observe(owner, t -> {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            });
        }

        @Override
        public void setValue(T t) {
            mPending.set(true);
            super.setValue(t);
        }
    }
}
