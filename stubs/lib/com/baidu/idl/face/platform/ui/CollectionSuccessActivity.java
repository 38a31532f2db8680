// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.CollectionSuccessActivity): shows the captured
// picture (IntentUtils) with a return button that calls onReturnHome; extra "destroyType" names the capture screen.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;

public class CollectionSuccessActivity extends Activity {
    protected String mDestroyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyType = getIntent().getStringExtra("destroyType");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        String base64 = IntentUtils.getInstance().getBitmap();
        if (base64 != null) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        root.addView(image);
        Button back = new Button(this);
        back.setText("返回首页");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturnHome(v);
            }
        });
        root.addView(back);
        setContentView(root);
    }

    public void onReturnHome(View view) {
    }
}
