/*
 * Uploads local image or video files to one fixed upload endpoint through RetrofitUtils and
 * reports the resulting URLs through the UploadSuccess callback. A single shared instance from
 * getInstance holds the latest Context, which is used for toasts, and the pathList that multi-file
 * uploads fill. Multi uploads send one file at a time. Each successful response appends its URL
 * and removes the head of picList, and the method recurses until the list is empty. It then hands
 * the collected URLs to onMutiSuccess.
 */
package com.zalnovan.utilslibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalnovan.utilslibrary.bean.ImageBean;
import com.zalnovan.utilslibrary.net.NetCallBack;
import com.zalnovan.utilslibrary.utils.net.RetrofitUtils;
import com.zalnovan.utilslibrary.view.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class UploadPicHelper {


    private Context mContext;
    /**
     * Collects the returned URLs in upload order across the recursive calls. It belongs to the
     * shared instance, so every caller of the multi-upload methods writes into the same list. It
     * is emptied after a successful batch and on every failure.
     */
    private ArrayList<String> pathList=new ArrayList<>();
    private UploadSuccess uploadSuccess;

    /**
     * Result callbacks: onSuccess for a single upload, onMutiSuccess for a finished batch, and
     * onError with the network error message, or with an empty string when the response status was
     * not success.
     */
    public interface UploadSuccess {
        void onSuccess(String imageUrl);

        void onMutiSuccess(ArrayList<String> pathList);

        void onError(String msg);
    }
    private static UploadPicHelper instance;

    /**
     * Creates one instance lazily and overwrites its Context on each call, so toasts appear in the
     * context given most recently.
     */
    public static UploadPicHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new UploadPicHelper();
        }
        instance.mContext = mContext;


        return instance;
    }


    /**
     *上传返回的文件路径
     */
    private String imageUrl;
    private CustomProgress mCustomProgress;

    /**
     * 上传图片
     * @param filePath 图片路径
     * @param module   目标
     */

    public String singleUpPicToQiNiuYun(final String filePath, String module, final UploadSuccess uploadSucces) {

                // The URL reaches the caller through uploadSucces.onSuccess, taken as the first
                // element of bean.getData().
                RetrofitUtils.Companion.getInstance().postImageByFormData("https://open.upload.example/","/commonality/v1/qiNiuYunUpload/singleFileUpload", filePath, module, new NetCallBack<ImageBean>() {
                    @Override
                    public void onSuccess(ImageBean bean) {
                        if (bean.getStatus().equals("success")) {
                            imageUrl = bean.getData().get(0);
                            uploadSucces.onSuccess(imageUrl);

                        } else {
                            // When the status is not "success", a toast shows the server's
                            // message and uploadSucces gets onError, as in the multi-uploads.
                            ToastUtils.Companion.showToast(
                                    mContext,bean.getMsg());
                            uploadSucces.onError("");
                        }
                    }

                    @Override
                    public void onData(String data) {

                    }

                    @Override
                    public void onError(String msg) {
                        uploadSucces.onError(msg);
                    }
                });
        return imageUrl;
    }


    public List<String> mutiUpPicToQiNiuYun(final ArrayList<String> picList, final String module, final UploadSuccess uploadSucces) {

                // picList must hold at least one path, because get(0) throws
                // IndexOutOfBoundsException on an empty list. The list is consumed as files
                // upload, so pass a copy if the caller still needs it.
                RetrofitUtils.Companion.getInstance().postImageByFormData("https://open.upload.example/","/commonality/v1/qiNiuYunUpload/singleFileUpload", picList.get(0), module, new NetCallBack<ImageBean>() {
                    @Override
                    public void onSuccess(ImageBean bean) {
                        if (bean.getStatus().equals("success")) {
                            pathList.add(bean.getData().get(0));
                            // Removing the uploaded head makes the next recursive call pick the
                            // following file. For example, for [a, b, c] three requests run in
                            // order and pathList ends as [urlA, urlB, urlC].
                            picList.remove(0);
                            if (picList.size()==0) {
                                // The listener receives pathList itself, which is cleared right
                                // after onMutiSuccess returns, so a listener that keeps the URLs
                                // must copy them inside the callback.
                                uploadSucces.onMutiSuccess(pathList);
                                pathList.clear();
                            }else{
                                mutiUpPicToQiNiuYun(picList,  module, uploadSucces);
                            }
                        } else {
                            ToastUtils.Companion.showToast(
                                    mContext,bean.getMsg());
                            // On failure the recursion stops. URLs already collected are
                            // dropped from pathList, and the remaining files stay in picList.
                            pathList.clear();
                            uploadSucces.onError("");
                        }
                    }

                    @Override
                    public void onData(String data) {

                    }

                    @Override
                    public void onError(String msg) {
                        // A network error also discards the URLs gathered so far before reporting,
                        // leaving pathList empty for the next batch.
                        pathList.clear();
                        uploadSucces.onError(msg);
                    }
                });
        return pathList;
    }
    /**
     *上传视频到七牛云
     */
    public List<String> mutiUpVideoToQiNiuYun(final ArrayList<String> picList, final String module, final UploadSuccess uploadSucces) {

        // Uses the same one-at-a-time recursion as mutiUpPicToQiNiuYun, but through postVideo,
        // whose argument order puts module before the file path.
        RetrofitUtils.Companion.getInstance().postVideo("https://open.upload.example/","/commonality/v1/qiNiuYunUpload/singleFileUpload", module, picList.get(0), new NetCallBack<ImageBean>() {
            @Override
            public void onSuccess(ImageBean bean) {
                if (bean.getStatus().equals("success")) {
                    pathList.add(bean.getData().get(0));
                    picList.remove(0);
                    if (picList.size()==0) {
                        uploadSucces.onMutiSuccess(pathList);
                        pathList.clear();
                    }else{
                        mutiUpVideoToQiNiuYun(picList,  module, uploadSucces);
                    }
                } else {
                    // Unlike the picture version, this shows a plain Toast rather than going
                    // through ToastUtils.
                    Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    pathList.clear();
                    uploadSucces.onError("");
                }
            }

            @Override
            public void onData(String data) {

            }

            @Override
            public void onError(String msg) {
                pathList.clear();
                uploadSucces.onError(msg);
            }
        });
        return pathList;
    }




    public void  setUploadSuccess(UploadSuccess uploadSuccess){
        this.uploadSuccess=uploadSuccess;
    }
}
