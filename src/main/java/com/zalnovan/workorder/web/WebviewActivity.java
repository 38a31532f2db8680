/*
 * Hosts a WebView that loads the "URL" intent extra, and exposes a JavaScriptinterface to the page
 * under the name "client". Intent extras choose the screen's behaviour. "isH5Service" picks the
 * layout without a toolbar, appends user query parameters to the URL and whitens the status bar
 * once loading finishes. "isTrans" hides the page header after load, and "title" sets the toolbar
 * text. The WebView is wired in initView. A download listener fetches files with DownloadUtil and
 * opens them. A chrome client launches an image picker whose result returns through
 * onActivityResult. The last web client handles tel: links, offline errors and the end of the
 * loading spinner. dowComplete lets the bridge tell the page that a download has finished.
 */
package com.zalnovan.workorder.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.base.BaseViewModel;
import com.zalnovan.utilslibrary.base.ui.BaseActivity;
import com.zalnovan.utilslibrary.downFileNet.DownloadUtil;
import com.zalnovan.utilslibrary.net.NetUtil;
import com.zalnovan.utilslibrary.toolbar.StatusBarCompat;
import com.zalnovan.utilslibrary.utils.FileOpenUtils;
import com.zalnovan.utilslibrary.utils.ResUtils;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.utilslibrary.view.CustomProgress;
import com.zalnovan.workorder.R;

import java.io.File;

import name.quanke.app.libs.emptylayout.EmptyLayout;

import razerdp.widget.QuickPopup;

/**
 * Besides the WebView, the activity holds the image-chooser callbacks and the download progress
 * dialog.
 */
public class WebviewActivity extends BaseActivity<BaseViewModel> implements PopupWindow.OnDismissListener {
    private WebView webCertificate;

    private String URL = "";
    private ImageView image;
    private TextView text;
    private Button refresh;
    private EmptyLayout emptyLayout;
    private boolean isShowWebTitle;
    private boolean isH5Service;


    /**
     * Also stores isH5Service in a field so that initView can read the same flag.
     */
    @Override
    protected int setLayout() {
        isH5Service = getIntent().getBooleanExtra("isH5Service", false);
        if (isH5Service) {
            return R.layout.activity_webview_no_title;
        } else {
            return R.layout.activity_webview_all;
        }

    }

    /**
     * An H5 service screen gets an empty title. Otherwise the "title" extra is used, or a single
     * space when that extra is empty.
     */
    @Override
    public String getToolbarTitle() {
        if (getIntent().getBooleanExtra("isH5Service", false)) {
            return "";
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                return getIntent().getStringExtra("title");
            }
            return " ";
        }
    }


    /**
     * Shows the progress loader; the active client's onPageFinished hides it.
     */
    @Override
    public void initView(Bundle bundle) {
        initView();
        StatusBarCompat.setStatusBarColor(getWindow(), ResUtils.getColor(R.color.color_f2f2f2));
        StatusBarCompat.setStatusBarTextColor(getWindow(), false);
        getLoadHelper().showProgress();
        boolean isShare = getIntent().getBooleanExtra("isShare", false);
        isShowWebTitle = getIntent().getBooleanExtra("isShowWebTitle", false);
        if (isH5Service) {//是指h5服务界面
            URL = getIntent().getStringExtra("URL");
            URL = URL +
                    "?memberId=" + MainApp.getInstance().getCurrentUser().getMemberId()
                    + "&villageCode=" + MainApp.getInstance().getCurrentUser().getVillageCode()
                    + "&tokenId=" + MainApp.getInstance().getCurrentUser().getToken_id()
                    + "&platform=3";
        } else {
            URL = getIntent().getStringExtra("URL");
        }


        // JavaScript must be enabled for the "client" bridge and the downloadOver/hideBottom calls
        // to run.
        webCertificate.getSettings().setJavaScriptEnabled(true);
        webCertificate.getSettings().setDomStorageEnabled(true);
        webCertificate.getSettings().setAllowFileAccessFromFileURLs(true);//webview是否允许访问文件路径
        webCertificate.getSettings().setBlockNetworkImage(false);

        webCertificate.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持js自动打开新窗口

        // Together with clearCache(true) further down, this makes each page load fetch fresh
        // content.
        webCertificate.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webCertificate.getSettings().setUseWideViewPort(true);//设置webview推荐使用的窗口
        webCertificate.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webCertificate.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //去滚动条
        webCertificate.setVerticalScrollBarEnabled(false);
        webCertificate.setHorizontalScrollBarEnabled(false);

        // The bridge keeps this activity and WebView so it can navigate back, finish the activity,
        // show popups and call dowComplete.
        JavaScriptinterface jsInterface = new JavaScriptinterface(this, webCertificate);

        // Page scripts reach the bridge methods as client.finish(), client.androidDownFiles(url,
        // name) and so on.
        webCertificate.addJavascriptInterface(jsInterface, "client");
        jsInterface.setImagForWeb(new JavaScriptinterface.imagForWeb() {
            @Override
            public void getImage(String imageUrl) {
                // Stores the string the page passes through getContentText.
                shareImageWeb = imageUrl;

            }
        });

        // Clearing history right before loadUrl means the first page has nothing to go back to. In
        // that case both back paths finish the activity.
        webCertificate.clearCache(true);
        webCertificate.clearHistory();
        webCertificate.requestFocus();
        // 设置数据存储
        WebSettings webSettings = webCertificate.getSettings();
        webSettings.setDatabaseEnabled(true);
        // The database path points to "webcache" under the app's cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);// 开启 localStorage

        // 只记录不含用户参数的地址
        Log.e("===", "webView地址" + getIntent().getStringExtra("URL"));
        webCertificate.loadUrl(URL);


        webCertificate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    webCertificate.stopLoading();
                    return true;
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });


        //监听下载

        webCertificate.setDownloadListener(new DownloadListener() {
            // Fires when the page links to content the WebView cannot render. A blocking dialog
            // stays up until the download finishes or fails.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                mCustomProgress = CustomProgress.show(WebviewActivity.this, "文件下载中...", false, null);
                Log.i("AA", "onDownloadStart--url=" + url);
                DownloadUtil downloadUtil = new DownloadUtil();
                // The empty name is passed as-is to DownloadUtil.
                downloadUtil.downloadFile(url, "", new com.zalnovan.utilslibrary.downFileNet.listener.DownloadListener() {
                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onProgress(int currentLength) {


                    }

                    @Override
                    public void onFinish(String filePath) {
                        // The dialog is dismissed on the UI thread because the callback may arrive
                        // on the downloader's thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCustomProgress != null && mCustomProgress.isShowing()) {
                                    mCustomProgress.dismiss();
                                }
                                showToast("文件下载完成");
                            }
                        });

                        Log.i("AA", "webview下载的文件路径=" + filePath + ",mimetype=" + mimetype);
                        // Opening the file happens in the callback itself. If no app can handle
                        // the file, the exception turns into a toast.
                        try {
                            FileOpenUtils.openFile(WebviewActivity.this, new File(filePath));

                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.Companion.showToast(WebviewActivity.this, "暂未找到能打开此文件的应用");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String erroInfo) {
                        // A failure dismisses the dialog and shows a toast, and nothing is opened.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCustomProgress != null && mCustomProgress.isShowing()) {
                                    mCustomProgress.dismiss();
                                }
                                showToast("文件下载失败");
                            }
                        });
                    }
                });
            }
        });


        webCertificate.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });


        // The only chrome client; it serves file inputs and page titles.
        webCertificate.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult hands it the picked URIs.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                // Only images are offered. The request code routes the result to onActivityResult.
                startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);

                // Returning true tells the WebView that the app will answer through
                // filePathCallback.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isShowWebTitle) {

                }
            }
        });

        // This client is set last and is the one in effect. tel: links open the dialer; every
        // other URL loads inside the WebView.
        webCertificate.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("AA", "拦截了url=" + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(
                            "android.intent.action.DIAL", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Log.i("AA", "拦截tel");
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                Log.e("onPageStarted", "开始加载");


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // With no network, the WebView is swapped for the mIvError view. The refresh
                // button in onNoMultiClick swaps them back.
                if (!NetUtil.isNetworkAvalible(WebviewActivity.this)) {
                    mIvError.setVisibility(View.VISIBLE);
                    webCertificate.setVisibility(View.GONE);
                    return;
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {


                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.e("onPageFinished", "加载完成");
                // The status bar was set to grey in initView and is switched to white only after
                // the H5 page loads.
                if (getIntent().getBooleanExtra("isH5Service", false)) {
                    //如果是H5服务， 那么我们要把这个页面的状态栏颜色改为白色。
                    StatusBarCompat.setStatusBarColor(getWindow(), ResUtils.getColor(R.color.color_white));
                    StatusBarCompat.setStatusBarTextColor(getWindow(), true);
                }
                // The header is removed only after the DOM exists, which is why this waits for
                // page finish.
                if (getIntent().getBooleanExtra("isTrans", false)) {
                    //隐藏头部
                    hideTop();
                }
                // Hides the loader that initView showed. This runs after every finished load,
                // including redirects and reloads.
                getLoadHelper().hideProgress();

            }
        });
    }


    /**
     * Binds the views from whichever layout setLayout returned. Refresh and error-view clicks go
     * to this activity; onNoMultiClick handles the refresh id.
     */
    protected void initView() {
        webCertificate = findViewById(R.id.web_certificate);
        image = findViewById(R.id.image);
        text = findViewById(R.id.text);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        emptyLayout = findViewById(R.id.emptyLayout);
        mIvError = findViewById(R.id.ivError);
        mIvError.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history. Only at the first page does it finish the
        // activity, and then it still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webCertificate.canGoBack()) {
            webCertificate.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Request code that ties the picker result to the stored chooser callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private QuickPopup show;
    private String shareContent;
    private String shareTitle;
    private String shareImageWeb;
    private String shareUrl;
    private WebView mWebCertificate;
    private String sharePictureUrl;
    private String id;
    private TextView titleRight;
    private ImageView back;
    private RelativeLayout mIvError;
    private CustomProgress mCustomProgress;


    /**
     * Single-URI callback; onActivityResult answers it when mUploadCallbackAboveL is null.
     */
    private ValueCallback<Uri> mUploadMessage; // 表单的数据信息
    /**
     * Multi-URI callback from onShowFileChooser, answered by onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;   // 5.0及以上


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {

            // Ignores the result if no chooser is waiting.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled pick or missing data yields null for the single-URI callback.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }


        }
    }

    /**
     * Cancel or null data reports null. Each call clears the stored callback after answering, so a
     * later file input registers a fresh one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {

            if (data == null) {


            } else {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-select fills one URI per clip item, for example three picked images give
                // an array of length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                        Log.e("TAG", "onActivityResultAboveL: " + results[i].getPath());
                    }
                }

                // When the intent also carries a data string, the array is replaced with that
                // single URI. So a single pick yields one element even if clip data was present.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};

                Log.e("TAG", "onActivityResultAboveL: " + (results == null ? 0 : results.length));

            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    @Override
    public void onDismiss() {

    }

    @Override
    public void onNoMultiClick(View view) {
        int viewId = view.getId();
        // The back id comes from io.rong.callkit.R.
        if (viewId == io.rong.callkit.R.id.back) {
            finish();
        } else if (viewId == R.id.title_right) {
            showDialogs();
        } else if (viewId == R.id.refresh) {
            //重新加载...
            webCertificate.reload();
            // Puts the WebView back after the offline error view hid it.
            mIvError.setVisibility(View.GONE);
            webCertificate.setVisibility(View.VISIBLE);
        }
    }

    private void showDialogs() {
    }


    /**
     * 隐藏掉h5的头部
     */
    private void hideTop() {
        try {
            // Defines a page function that removes the first "common-header" and "head" elements,
            // among other removals. A second loadUrl then calls it, so the definition must come
            // first.
            webCertificate.loadUrl("javascript:function hideBottom() { " +
                    "var commonHeader = document.getElementsByClassName('common-header')[0];" +
                    "var head = document.getElementsByClassName('head')[0];" +
                    "commonHeader.remove();" +
                    "head.remove();" +
                    "openMp.remove();" +
                    "downloadNav.remove()}");
            // Any exception is only printed, and the page keeps its header.
            webCertificate.loadUrl("javascript:hideBottom();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by JavaScriptinterface after a file is ready. It runs downloadOver(url) in the page,
     * with the URL inside single quotes. post() moves loadUrl onto the WebView's thread, because
     * the bridge calls arrive off it.
     */
    public void dowComplete(final String url) {
        webCertificate.post(new Runnable() {
            @Override
            public void run() {
                webCertificate.loadUrl("javascript:downloadOver('" + url + "')");
            }
        });
    }
}
