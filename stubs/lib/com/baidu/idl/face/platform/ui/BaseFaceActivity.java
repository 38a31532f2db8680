// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.BaseFaceActivity): base screen of the face flow.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseFaceActivity extends Activity {
}
