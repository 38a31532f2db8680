/*
 * Turns base64 image data into a Bitmap and writes Bitmaps as JPEG files to external storage.
 * saveImageToGallery writes into a fixed folder under the external storage root and records the
 * written file in the static mPhotoFile, so getPhotoFile returns whatever the last save or
 * setPhotoFile call stored. saveBmp2Gallery writes into the DCIM Camera folder. It then inserts
 * the same bitmap into the MediaStore image collection, broadcasts a media scan for the file and
 * shows a toast.
 */
package com.zalnovan.utilslibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述 图片工具类（base64转bitmap、保存图片到相册等）
 **/
public class BitmapUtils {

    /**
     * Shared by all callers. It holds whichever file was last passed to setPhotoFile, including by
     * saveImageToGallery, and is null until then.
     */
    private static File mPhotoFile;

    public static void setPhotoFile(File photoFile) {
        mPhotoFile = photoFile;
    }

    public static File getPhotoFile() {
        return mPhotoFile;
    }

    //base64转bitmap
    public static Bitmap base64ToBitmap(String base64Data) {
        if (!TextUtils.isEmpty(base64Data)) {
            // Expects a data-URI-style value: a prefix, a comma, then the payload. Only the text
            // between the first and second commas is decoded, and input with no comma throws
            // ArrayIndexOutOfBoundsException.
            String payload = base64Data.split(",")[1];
            byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
            // Returns null if the decoded bytes are not a readable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    //图片保存到相册
    public static void saveImageToGallery(Bitmap bmp, String fileName) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "yingtan");
        if (!appDir.exists()) {
            // mkdir creates only this last directory level, and its result is not checked.
            appDir.mkdir();
        }
        String newFileName = fileName + ".jpg";
        File file = new File(appDir, newFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not the write above succeeded, so after an exception the recorded file
        // may be missing or incomplete.
        setPhotoFile(file);
    }

    public static void saveBmp2Gallery(Context context, Bitmap bmp, String fileName) {
        // 首先保存图片
        String absolutePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File appDir = null;
        FileOutputStream fos = null;
        String fileRealPath = null;
        try {
            // Overwrites any existing file of the same name. The Camera folder is not created
            // here, so opening the stream fails if it does not exist.
            appDir = new File(absolutePath, fileName + ".jpg");
            fileRealPath = appDir.toString();
            fos = new FileOutputStream(fileRealPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bmp, fileRealPath, null);
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // fileRealPath and appDir are set before the stream is opened, so the MediaStore insert
        // and the scan broadcast still run with this path even when the write failed.
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
    }

}
