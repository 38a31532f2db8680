/*
 * Drives a verification-code label from Android's CountDownTimer. Each tick disables clicks and
 * shows the remaining whole seconds in the countdown colour. On finish, the label returns to the
 * request text, becomes clickable again and takes the finish colour. The caller constructs it with
 * the TextView, the total and interval durations and both colours, then starts it through the
 * inherited CountDownTimer start().
 */
package com.zalnovan.utilslibrary.utils;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 类描述 验证码定时工具
 **/
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private boolean ischangeDrawable = false;
    // 计时过程显示颜色
    private int downTextColor;
    // 计时完成显示颜色
    private int finishColor;
    private int height;
    private int width;

    /**
     * @param textView          使用倒计时的textView
     * @param millisInFuture    要开启时长
     * @param countDownInterval 间隔时间
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture,
                               long countDownInterval, int downTextColor, int finishColor, int width, int height) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.downTextColor = downTextColor;
        this.finishColor = finishColor;
        this.width = width;
        this.height = height;

    }

    public void setIschangeDrawable(boolean ischange) {
        ischangeDrawable = ischange;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 倒计时中不可点击
        mTextView.setClickable(false);
        //设置倒计时中的文字颜色
        mTextView.setTextColor(downTextColor);
        //改变内容
        mTextView.setText(millisUntilFinished / 1000 + "s");

        SpannableString spanString = new SpannableString(mTextView.getText().toString());         //创建一个 SpannableString对象
        //设置改变后的颜色
        spanString.setSpan(new ForegroundColorSpan(downTextColor), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置字体颜色
        mTextView.setText(spanString);
    }

    @Override
    public void onFinish() {
        // 如果计时器正常结束，则执行此代码
        cancel();
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setTextColor(finishColor);
    }

}
