// Stand-in for RongCloud CallKit's single call screen (io.rong.callkit.SingleCallActivity): shows who is called and
// how (audio or video), with a hang-up button that ends the screen.
package io.rong.callkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SingleCallActivity extends Activity {
    static final String EXTRA_TARGET_ID = "targetId";
    static final String EXTRA_MEDIA_TYPE = "mediaType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO.name()
                .equals(getIntent().getStringExtra(EXTRA_MEDIA_TYPE));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        TextView target = new TextView(this);
        target.setText(getIntent().getStringExtra(EXTRA_TARGET_ID));
        target.setTextColor(Color.WHITE);
        target.setTextSize(24);
        root.addView(target);
        TextView mediaType = new TextView(this);
        mediaType.setText(video ? "视频通话" : "语音通话");
        mediaType.setTextColor(Color.WHITE);
        root.addView(mediaType);
        // No call is placed in this stub: the screen only shows the target id and the call kind,
        // and hang-up just closes it, unlike CallKit, which starts and ends a real call session.
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
