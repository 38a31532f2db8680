package com.zalnovan.utilslibrary.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Tag;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The requests of RetrofitUtils. Each url is a path joined to the base URL the caller gives; the
 * raw body is handed to the subscriber, which parses it.
 */
public interface ApiService {

    /**
     * Get请求
     */
    @GET
    Observable<ResponseBody> getHttp(@Url String url);

    /**
     * Get请求，参数拼在查询串中
     */
    @GET
    Observable<ResponseBody> getHttp(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<ResponseBody> getHttpObject(@Url String url, @QueryMap Map<String, Object> map);

    /**
     * Post请求，无参数
     */
    @POST
    Observable<ResponseBody> postHttps(@Url String url);

    /**
     * Post json请求. header is the header line the callers pass ("Content-Type:application/json");
     * the body's own media type already sends it as JSON, so it only rides along as the request's
     * tag (as a Content-Type header its value would not parse).
     */
    @POST
    Observable<ResponseBody> postHttps(@Url String url, @Body RequestBody body, @Tag String header);

    /**
     * Post表单请求
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postHttps1(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 上传文件：params go in the query string, then a "description" part and the file part.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadSingleVideo(@Url String url, @QueryMap Map<String, String> params,
                                               @Part("description") RequestBody description,
                                               @Part MultipartBody.Part file);
}
