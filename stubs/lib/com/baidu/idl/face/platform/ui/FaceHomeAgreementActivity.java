// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.FaceHomeAgreementActivity): the face verification
// agreement screen (title only; back closes it).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FaceHomeAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("人脸验证协议");
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
