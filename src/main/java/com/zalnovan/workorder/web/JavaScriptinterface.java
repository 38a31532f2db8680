/*
 * Bridges page JavaScript to the Android side of a WebView screen: a WebviewActivity registers an
 * instance and the page calls its @JavascriptInterface methods. Those methods run off the main
 * thread, so every UI step goes through runOnUiThread. The page can trigger four things: back
 * navigation, a forced-logout popup, forwarding a string to a registered imagForWeb listener, and
 * a file download. A download is saved under DownloadUtil.PATH_CHALLENGE_VIDEO, opened, and then
 * reported back to the page through WebviewActivity.dowComplete. The fileUrl, name and filePath
 * fields hold the arguments of the latest androidDownFiles call.
 */
package com.zalnovan.workorder.web;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovan.utilslibrary.app.AppManager;
import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.downFileNet.DownloadUtil;
import com.zalnovan.utilslibrary.downFileNet.OpenFileUtils;
import com.zalnovan.utilslibrary.downFileNet.listener.DownloadListener;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.workorder.LoginActivity;
import com.zalnovan.workorder.MainActivity;
import com.zalnovan.workorder.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Describ:供js调用的方法
 */
public class JavaScriptinterface {
    private String TAG = "下载";
    WebviewActivity context;
    WebView webCertificate;
    private String fileUrl;
    private String name;
    private String filePath;
    private imagForWeb imagForWeb;

    //声明接口
    public interface imagForWeb {
        /**
         * Receives the raw string the page passes to getContentText.
         */
        void getImage(String imageUrl);
    }

    public void setImagForWeb(imagForWeb imagForWeb) { //给接口对象赋值哦
        this.imagForWeb = imagForWeb;
    }

    public JavaScriptinterface(WebviewActivity context, WebView webView) {
        this.context = context;
        this.webCertificate = webView;
    }

    /**
     * 通过js获取到图片
     *
     * @param text
     */
    @JavascriptInterface
    public void getContentText(String text) {//获取到html文件中的图片
        // With no listener registered, the page's value is silently dropped.
        if (imagForWeb != null) {
            imagForWeb.getImage(text);//通过接口的方式获取图片

        }

    }

    /**
     * Bridge calls arrive on a WebView background thread, so the history check and the navigation
     * are moved to the UI thread. If the WebView has pages to go back to, it goes back; otherwise
     * the activity closes.
     */
    @JavascriptInterface
    public void finish() {
        Log.e("===", "返回键监听");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webCertificate.canGoBack()) {
                    Log.e("===", "canGoBack");
                    webCertificate.goBack();
                } else {
                    Log.e("===", "else");
                    if (context != null) {
                        context.finish();

                    }
                }
            }
        });
    }

    /**
     * 下线弹窗
     */
    QuickPopup offLinePop = null;

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void showOfflinePop(String msg) {

        // The msg argument is ignored. User data is cleared before the popup appears, so it is
        // gone even if the popup is skipped because the app is in the background.
        MainApp.getInstance().clearUserData();
        OfflinePop("您已下线，请重新登录");
    }

    /**
     * Describe:防止重复弹框
     */
    private void OfflinePop(String outMsg) {
        // A popup that is already visible blocks a second one. No popup is shown unless the
        // activity is in the foreground.
        if (offLinePop != null && offLinePop.isShowing()) {
            Log.e("AA", "WebViewActivity中下线弹窗--showing");
        } else if (context != null && AppManager.getAppManager().isForeground(context)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The left button opens MainActivity and the right one opens LoginActivity.
                    offLinePop = QuickPopupBuilder.with(context)
                            .contentView(R.layout.popwindow_quit)
                            .config(new QuickPopupConfig().gravity(Gravity.CENTER)
                                    .withClick(R.id.left, v -> {

                                        context.startActivity(new Intent(context, MainActivity.class));
                                    }, true)
                                    .withClick(R.id.right, v -> {

                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }, true)
                                    .dismissOnOutSideTouch(true) //点击外部消失
                            ).show();
                    // The labels are set after show() because the content views come from the
                    // built popup.
                    TextView title = (TextView) offLinePop.getContentView().findViewById(R.id.title);
                    TextView left = (TextView) offLinePop.getContentView().findViewById(R.id.left);
                    TextView right = (TextView) offLinePop.getContentView().findViewById(R.id.right);
                    title.setText(outMsg);
                    left.setText("取消");
                    right.setText("登录");


                }
            });

        }
    }

    /**
     * Example: names "a.pdf" resolves to base/a.pdf and is accepted. "../a.pdf" resolves outside
     * the directory and is rejected. "" canonicalises to the base itself and is also rejected. An
     * existing file is reported to the page and opened without downloading again; otherwise the
     * storage permission is requested first.
     */
    @JavascriptInterface
    public void androidDownFiles(String fileUrls, String names) {
        fileUrl = fileUrls;
        name = names;
        String fileName = DownloadUtil.PATH_CHALLENGE_VIDEO + "/" + name;
        if (names == null || !isInsideDownloadDir(fileName)) {
            Log.e(TAG, "文件名无效: " + names);
            return;
        }
        filePath = fileName;
        if (fileIsExists(filePath)) {
            context.dowComplete(fileUrls);
            OpenFileUtils.openAndroidFile(context, filePath);
        } else {
            AndPermission.with(context)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {

                            downloadPicture(fileUrls, names);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastUtils.Companion.showToast(context, "您拒绝了所需权限");

                        }
                    })
                    .start();
        }

    }

    /**
     * onFinish reports the original URL to the page and then opens the path that the downloader
     * returns. Both onFinish and onFailure show a toast on the UI thread.
     */
    private void downloadPicture(final String downloadurl, final String names) {
        new DownloadUtil().downloadFile(downloadurl, names, new DownloadListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart: ");

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onProgress(int progress) {
                Log.e(TAG, "onLoading: " + progress);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFinish(String path) {
                Log.e(TAG, "onFinish: " + path);


                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.dowComplete(downloadurl);
                        OpenFileUtils.openAndroidFile(context, path);
                        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFailure(String erroInfo) {
                Log.e(TAG, "onFailure: " + erroInfo);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Canonical paths resolve ".." segments, so a name cannot escape the directory. Appending the
     * separator keeps a sibling such as "base2/x" from matching "base". Any IOException counts as
     * outside.
     */
    private boolean isInsideDownloadDir(String path) {
        try {
            String base = new File(DownloadUtil.PATH_CHALLENGE_VIDEO).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the path exists; any exception reading it counts as missing.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
