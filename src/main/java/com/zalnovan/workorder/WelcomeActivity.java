/*
 * Splash screen that shows a start image, fetches the user-agreement and privacy links in the
 * background, and after 1.2 seconds either routes the user by stored role or, on the first run,
 * shows a consent popup. The network callback fills agreement and secret, and the two clickable
 * spans in the popup read them. Until that request succeeds, tapping a link does nothing.
 * Accepting the popup sets a preference flag so later launches skip it. Pending handler callbacks
 * are dropped in onDestroy, so a screen closed during the delay starts nothing.
 */
package com.zalnovan.workorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.app.PreferencesConfig;
import com.zalnovan.utilslibrary.base.BaseViewModel;
import com.zalnovan.utilslibrary.base.ui.BaseActivity;
import com.zalnovan.utilslibrary.net.NetCallBack;
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory;
import com.zalnovan.workorder.bean.AboutUsBean;
import com.zalnovan.workorder.manager.ManagerMainActivity;
import com.zalnovan.workorder.web.WebviewActivity;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity<BaseViewModel> {

    /**
     * Preference key whose true value means the consent popup was accepted; only the confirm
     * button writes it, and the delayed check in initView reads it.
     */
    private String START_NOT_FRIST = "alreadyIntoApp";
    /**
     * Filled from the first item of the getAbout response; stays null while the request is pending
     * or failed, and the agreement span ignores taps in that state.
     */
    private String agreement;
    private String secret;
    private PreferencesConfig preferencesConfig;
    /**
     * Created during construction on the main thread, so the delayed runnable posted in initView
     * also runs on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onNoMultiClick(View v) { }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView image = findViewById(R.id.image);
        // A relaunch of an already running task carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; finishing
        // at once drops the duplicate splash so the existing screen stays as it was, and the
        // request and timer below are never started.
        if ((getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        Glide.with(this).load(R.mipmap.ic_start).into(image);
        doHttpGetAbout();//请求隐私协议和用户协议
        // Must be assigned before the delayed runnable reads it and before the confirm button
        // writes through it.
        preferencesConfig = new PreferencesConfig(this);
        handler.postDelayed(() -> {
            if (preferencesConfig.getBool(START_NOT_FRIST)) {
                goHome();
            } else {
                showXieyiPop();//1.2秒后弹出协议
            }
        },1200);
    }

    @Override
    protected void onDestroy() {
        // Closed during the delay, the splash neither goes on nor shows the popup.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     *  跳转到首页
     */
    private void goHome() {
        // An empty or missing role goes to login, "1" goes to the employee home, and any other
        // non-empty value, for example "2", goes to the manager home.
        String role = MainApp.getInstance().getPreferencesConfig().getString(MainApp.ROLE);
        if(TextUtils.isEmpty(role)){
            startActivity(new Intent(this,LoginActivity.class));
        }else if("1".equals(role)){//员工端工单的首页
            startActivity(new Intent(this,MainActivity.class));
        }else{//工头端工单的首页
            startActivity(new Intent(this,ManagerMainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    private void showXieyiPop(){
        QuickPopup   popup = QuickPopupBuilder.with(this)
                .contentView(R.layout.pop_delegate)
                .config(new  QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                    .withClick(R.id.left_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refusing closes the screen and ends the process, so the app cannot
                            // be used without consent.
                            finish();
                            System.exit(0);
                        }
                    }, true)
                    .withClick(R.id.right_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is saved before leaving so the next launch goes straight to
                            // goHome; this first run opens IntroduceActivity instead of routing by
                            // role.
                            preferencesConfig.setBool(START_NOT_FRIST, true);
                            Intent nintent=new Intent(WelcomeActivity.this, IntroduceActivity.class);
                            startActivity(nintent);
                            WelcomeActivity.this.finish();
                        }
                    }, true)
                )
                .show();
        // With outside taps and the back key disabled, only the two buttons can close the popup.
        popup.setAllowDismissWhenTouchOutside(false);
        popup.setBackPressEnable(false);
        ((TextView)popup.findViewById(R.id.left_cancel)).setText("拒绝");
        ((TextView)popup.findViewById(R.id.right_confirm)).setText("同意");
        ((TextView)popup.findViewById(R.id.title)).setText("用户服务协议和隐私条款");
        TextView tv=popup.findViewById(R.id.content);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans set
        // in setContent.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        setContent(tv);
    }

    private void setContent(TextView tv) {
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            public void onClick(View v) {
                // 协议
                if (!TextUtils.isEmpty(agreement)) {
                    Intent intent = new Intent(WelcomeActivity.this, WebviewActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("URL", agreement);
                    openActivity(intent);
                }
            }
            // Overrides the default link look: a fixed colour and no underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009ad6")); // 设置文字颜色
                ds.setUnderlineText(false); // 去掉下划线
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(secret)) {
                    // 隐私
                    Intent intent = new Intent(WelcomeActivity.this, WebviewActivity.class);
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("URL", secret);
                    openActivity(intent);
                }

            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009ad6")); // 设置文字颜色
                ds.setUnderlineText(false); // 去掉下划线
            }
        };

        // The spans use fixed character offsets into the userDelegate string: 49 to 54 and 56 to
        // 61, since the end index is exclusive. If the string text changes, these offsets must
        // move with it, and a string shorter than 62 characters makes setSpan throw.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.userDelegate));
        spannableString.setSpan(clickableSpan1, 49, 55, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 56, 62, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }


    /**
     * 获取用户协议和隐私协议
     */
    private void doHttpGetAbout() {
        // A GET with no parameters; the callback only stores the two links for the spans to read
        // later.
        CoroutineFactory.INSTANCE.createCoroutine("get","https://open.example-corp.example/",
                "/workorder/v1/a/aboutUs/getAbout",
                null,new NetCallBack<AboutUsBean>(){

                    @Override
                    public void onData(String data) { }

                    @Override
                    public void onSuccess(AboutUsBean bean) {
                        if (bean.getStatus().equals("success")) {
                            // Only the first element is used; an empty list leaves both links
                            // null.
                            if(bean.getData().size()>0){
                                agreement=bean.getData().get(0).getAgreement();
                                secret=bean.getData().get(0).getPrivacy();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failure is only logged, so the links stay inactive for this screen.
                        Log.e("AA","about--error:"+error);
                    }
                }).start();
    }
}
