/*
 * Sends content to WeChat through ShareSDK, either to a single chat (Wechat) or to Moments
 * (WechatMoments), as a web page card or as a bare image. Every method builds a fresh
 * Platform.ShareParams, sets a share type, and fills in whichever of text, link, title and image
 * its type uses. It then looks up the platform, attaches the caller's PlatformActionListener and
 * calls share, so results come back only through that listener. The ForWeb and String-image
 * variants fall back to the image field when no image is given; shareWeChat and shareWeChatMom
 * pass the image through unchanged.
 */
package com.zalnovan.utilslibrary.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方分享类
 */
public class ShareUtils {

    /**
     * Default thumbnail URL used by the ForWeb and String-image methods whenever the caller's
     * image is null or empty.
     */
    private static String image = "http://dev.share.example:1234/data/User/dev/home/ndd/images/default/ndd_default_share.png";


    /**
     * 微信分享网页
     *
     */
    public static void shareWeChat(String shareContent, String shareUrl, String title, String shareImg, PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The content passes through GlobalInfo.delHTMLTag before it becomes the card text; the
        // title and link are set exactly as given.
        sp.setText(GlobalInfo.delHTMLTag(shareContent));
        sp.setUrl(shareUrl);
        sp.setTitle(title);
        // shareImg is passed as is, with no default; compare shareWechatForWeb, which substitutes
        // the image field.
        sp.setImageUrl(shareImg);
        // Wechat.NAME selects a single chat; shareWeChatMom differs only in asking for
        // WechatMoments.NAME here.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener is attached before share is called, so the completion, error and cancel
        // callbacks of this share go to the caller.
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     *
     */
    public static void shareWeChatMom(String shareContent, String shareUrl, String title, String shareImg,
                                      PlatformActionListener listener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(GlobalInfo.delHTMLTag(shareContent));
        sp.setUrl(shareUrl);
        sp.setTitle(title);
        sp.setImageUrl(shareImg);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 微信分享网页
     *
     * @param content 内容
     * @param url     链接
     * @param title   标题
     * @param img     缩略图(小图片)，为空时使用默认图片
     * @param listener 监听器
     */
    public static void shareWechatForWeb(String content, String url, String title, String img, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(GlobalInfo.delHTMLTag(content));
        sp.setUrl(url);
        sp.setTitle(title);
        // TextUtils.isEmpty is true for null as well as "", so both cases get the default image.
        if (TextUtils.isEmpty(img)) {
            sp.setImageUrl(image);
        } else {
            sp.setImageUrl(img);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param content 内容
     * @param url     链接
     * @param title   标题
     * @param img     缩略图(小图片)，为空时使用默认图片
     */
    public static void shareWechatMomForWeb(String content, String url, String title, String img, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(GlobalInfo.delHTMLTag(content));
        sp.setUrl(url);
        sp.setTitle(title);
        // Same fallback as in shareWechatForWeb; only the target platform differs.
        if (TextUtils.isEmpty(img)) {
            sp.setImageUrl(image);
        } else {
            sp.setImageUrl(img);
        }
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 微信分享图片
     * @param img     图片
     */
    public static void shareWechatForImage( String img,PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // SHARE_IMAGE sends a picture only, so no text, title or link is set.
        sp.setShareType(Platform.SHARE_IMAGE);

        if (TextUtils.isEmpty(img)) {
            sp.setImageUrl(image);
        } else {
            sp.setImageUrl(img);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 微信分享图片
     * @param img     图片
     */
    public static void shareWechatForBitmap( Bitmap img,PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);

        // A null bitmap leaves the image data unset and share is still called; unlike the String
        // variants, there is no default image here.
        if (img!=null) {
            sp.setImageData(img);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);

    }
    /**
     * 分享到微信朋友圈图片
     *  @param img     图片
     */
    public static void shareWechatMomForImage( String img,PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);

        if (TextUtils.isEmpty(img)) {
            sp.setImageUrl(image);
        } else {
            sp.setImageUrl(img);
        }
        // WechatMoments.NAME posts the image to Moments instead of to a chat.
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 分享到微信朋友圈图片
     *  @param img     图片
     */
    public static void shareWechatMomForBitmap( Bitmap img,PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        if (img!=null) {
            sp.setImageData(img);
        }
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);

    }



}
