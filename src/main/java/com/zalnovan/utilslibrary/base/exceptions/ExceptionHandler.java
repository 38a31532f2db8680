/*
 * Turns any Throwable from a network call into a ServerResultException with a user-facing Chinese
 * message and a numeric code. Checks run in a fixed order. Server result errors keep their message
 * and code, and HTTP errors map their status to a message. JSON parse failures, connect failures,
 * SSL failures and timeouts get fixed SYSTEM_ERROR codes, and anything else gets UNKNOWN. The
 * unknown-host and fallback branches query connectivity through App, so App.init must have run or
 * App.getInstance throws.
 */
package com.zalnovan.utilslibrary.base.exceptions;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.pelvilin.app.net.exceptions.BaseException;
import com.pelvilin.app.net.exceptions.ServerResultException;
import com.zalnovan.utilslibrary.app.App;
import com.zalnovan.utilslibrary.utils.NetworkUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {
    /**
     * Business codes; as interface fields they are implicitly public static final.
     */
    public interface APP_ERROR {
        /**
         * status 成功
         */
        public static final int SUCCESS = 200;
        /**
         * 接口处理超时
         */
        public static final int INTERFACE_PROCESSING_TIMEOUT = 1;
        /**
         * 接口内部异常
         */
        public static final int INTERFACE_INTERNAL_ERROR = 2;
        /**
         * 参数为空
         */
        public static final int PARAMETERS_EMPTY = 3;
        /**
         * 认证失败
         */
        public static final int AUTHENTICATION_FAILED = 4;
        /**
         * 参数不合法
         */
        public static final int PARAMETERS_ERROR = 5;
        /**
         * 激活码已失效
         */
        public static final int CODE_ACTIVECODE_INVALIDATE = 100201;
        /**
         * 激活码已激活
         */
        public static final int CODE_ACTIVECODE_ACTIVED = 100202;
        /**
         * 用户已被禁用
         */
        public static final int CODE_USER_DISABLE = 110203;
        /**
         * 用户不存在
         */
        public static final int CODE_USER_NOT_EXIST = 110401;
        /**
         * 用户授权码已经存在
         */
        public static final int AUTH_CODE_INVALIDATE = 110801;
        /**
         * 用户绑定盒子数量已达上限
         */
        public static final int BIND_BOX_LIMIT = 110802;
        /**
         * 无效的的盒子编号
         */
        public static final int INVALIDATE_BOX_CODE = 110907;
        /**
         * 盒子已经被绑定
         */
        public static final int BOX_BINDED_VEHICLE = 110908;
    }

    /**
     * An inner class can declare these static fields because they are compile-time constants,
     * which also lets handleException use them as case labels.
     */
    public class SYSTEM_ERROR {
        // 未授权
        public static final int UNAUTHORIZED = 401;
        // 请求被拒绝
        public static final int FORBIDDEN = 403;
        // 接口不存在
        public static final int NOT_FOUND = 404;
        //请求超时
        public static final int REQUEST_TIMEOUT = 408;
        // 服务器内部错误
        public static final int INTERNAL_SERVER_ERROR = 500;
        // 服务器不可用
        public static final int SERVICE_UNAVAILABLE = 503;
        // 未知错误
        public static final int UNKNOWN = 1000;
        // 解析错误
        public static final int PARSE_ERROR = 1001;
        // 网络错误
        public static final int NETWORD_ERROR = 1002;
        // 协议出错
        public static final int HTTP_ERROR = 1003;

        // 证书出错
        public static final int SSL_ERROR = 1005;

        // 连接超时
        public static final int TIMEOUT_ERROR = 1006;

        // 调用错误
        public static final int RESPONSE_ERROR = 1007;
    }

    /**
     * Never returns null; each branch builds a new ServerResultException, which is returned under
     * the BaseException type.
     */
    public static BaseException handleException(Throwable e) {
        if (e instanceof ServerResultException) {
            // Builds a new exception from the same message and code, so the caller gets a fresh
            // object even for this type.
            return new ServerResultException(e.getMessage(),
                    ((ServerResultException) e).getCode());
        } else if (e instanceof HttpException) {
            String errMsg;
            // The HTTP status becomes the result code unchanged. For example, 404 gives 资源不存在 with
            // code 404, while an unlisted status such as 502 falls to default and gives 网络错误 with
            // code 502.
            switch (((HttpException) e).code()) {
                case SYSTEM_ERROR.UNAUTHORIZED:
                    errMsg = "操作未授权";
                    break;
                case SYSTEM_ERROR.REQUEST_TIMEOUT:
                    errMsg = "服务器执行超时";
                    break;
                case SYSTEM_ERROR.INTERNAL_SERVER_ERROR:
                    errMsg = "服务器内部错误";
                    break;
                case SYSTEM_ERROR.SERVICE_UNAVAILABLE:
                    errMsg = "服务器不可用";
                    break;
                case SYSTEM_ERROR.FORBIDDEN:
                    errMsg = "请求被拒绝";
                    break;
                case SYSTEM_ERROR.NOT_FOUND:
                    errMsg = "资源不存在";
                    break;
                default:
                    errMsg = "网络错误";
                    break;
            }
            return new ServerResultException(errMsg,
                    ((HttpException) e).code());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            // Four parse exception types, from Gson, org.json and Android, share one message and
            // code 1001.
            return new ServerResultException("解析错误", SYSTEM_ERROR.PARSE_ERROR);
        } else if (e instanceof ConnectException) {
            // A failed connection, such as a refused one, maps to code 1002.
            return new ServerResultException("连接失败", SYSTEM_ERROR.NETWORD_ERROR);
        } else if (e instanceof SSLException) {
            return new ServerResultException("证书验证失败",
                    SYSTEM_ERROR.SSL_ERROR);
        } else if (e instanceof ConnectTimeoutException) {
            // Both timeout kinds yield code 1006 with the same message.
            return new ServerResultException("连接超时",
                    SYSTEM_ERROR.TIMEOUT_ERROR);
        } else if (e instanceof SocketTimeoutException) {
            return new ServerResultException("连接超时",
                    SYSTEM_ERROR.TIMEOUT_ERROR);
        } else if (e instanceof UnknownHostException) {
            String errMsg;
            // The message depends on current connectivity, but either way the code is
            // TIMEOUT_ERROR (1006), not NETWORD_ERROR.
            if (NetworkUtil.isConnected(App.getInstance().getApplicationContext())) {
                errMsg = "主机地址未知";
            } else {
                errMsg = "网络未连接";
            }
            return new ServerResultException(errMsg, SYSTEM_ERROR.TIMEOUT_ERROR);
        } else {
            // When the device is connected the message stays empty, so callers get code 1000 with
            // "" and must supply their own text.
            String errMsg = "";
            if (!NetworkUtil.isConnected(App.getInstance().getApplicationContext())) {
                errMsg = "网络异常，请稍后重试";
            }
            return new ServerResultException(errMsg, SYSTEM_ERROR.UNKNOWN);
        }
    }
}
