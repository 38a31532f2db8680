/*
 * Builds Retrofit services over OkHttp and runs GET, POST, JSON-body, form and multipart upload
 * requests as RxJava 1 Observables of ResponseBody. Each request is subscribed on the IO
 * scheduler, observed on the Android main thread, and handed to a subscriber class built around
 * the caller's NetCallBack. One lazily created singleton holds the shared state: the client field,
 * which getRetrofit reuses and most request methods replace; the observable field, which the POST
 * and upload methods fill just before subscribing; a separate upload client; and an optional
 * UserOut listener. Clients from the initCache overloads pass every response through the inner
 * ErrorInterceptor, which reads the body's "code" and, for a few codes, notifies UserOut and swaps
 * in a fixed JSON body, or for one code clears user data and ends the process. Call setUserOut
 * before any requests whose code notices should reach a listener.
 */
package com.zalnovan.utilslibrary.utils.net

import android.util.Log
import com.google.gson.Gson
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.net.ApiService
import com.zalnovan.utilslibrary.net.MyInterceptor
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.utils.CharCodeUtils
import com.zalnovan.utilslibrary.utils.LogUtils
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The private constructor keeps creation inside the class, so callers go through instance.
 */
class RetrofitUtils private constructor() {

    /**
     * Holds the last request built by the POST and upload methods, which each assign it and
     * subscribe to it in the same call. The GET methods use a local variable instead.
     */
    private var observable: Observable<ResponseBody>? = null

    /**
     * Stays null until getRetrofit or a request method sets it. Nullability lets getRetrofit build
     * it lazily.
     */
    private var client: OkHttpClient? = null

    /**
     * Set only by getRetrofit and holds the Retrofit it built last. The request methods build
     * their own local Retrofit, which shadows this field.
     */
    private lateinit var retrofit: Retrofit

    /**
     * Built once per instance, with 30 second timeouts and only MyInterceptor. Image and video
     * uploads share it.
     */
    private val Imageclient = OkHttpClient.Builder()
            .addInterceptor(MyInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    companion object {
        // Makes the write inside the synchronized block visible to threads that do the first null
        // check without taking the lock.
        @Volatile
        private var retorfitUtils: RetrofitUtils? = null

        // Once the object is built, the getter returns it on every later call. The declared type
        // is still nullable, so callers need ?. or !!.
        val instance: RetrofitUtils? get() {
            // This check runs without the lock, so calls after creation skip synchronization.
            if (retorfitUtils == null) {
                synchronized(RetrofitUtils::class.java) {
                    // Checked again under the lock, so two threads that both passed the first
                    // check build only one object.
                    if (retorfitUtils == null) {
                        retorfitUtils = RetrofitUtils()
                    }
                }
            }
            return retorfitUtils
        }
    }

    /**
     * Locks on the singleton, so concurrent getRetrofit calls cannot both build a client. The
     * request methods take no lock.
     */
    @Synchronized
    fun getRetrofit(baseUrl: String?): Retrofit {
        // A client is built here only if neither an earlier getRetrofit call nor a request method
        // has already set the field.
        if (client == null) {
            client = initCache()
        }
        // A new Retrofit is built on every call, but the client is created only once and then
        // reused. The request methods store only initCache() clients in the field.
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        // This Retrofit uses the RxJava 2 call adapter, while every request method below uses the
        // RxJava 1 adapter that matches the rx.Observable field.
        return retrofit
    }

    /**
     * Has the same interceptors as the timeout variant of initCache, without logging, but with
     * 30-minute connect, read and write timeouts.
     */
    private fun initCacheNetOut(): OkHttpClient {
        val interceptor = MyInterceptor()
        //创建一个OkhttpClient并设置

        return OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(ErrorInterceptor())
                .connectTimeout(30, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.MINUTES)
                .build()
    }


    /**
     * Application interceptors run in the order they are added. The logger therefore sees the
     * request before the other two, and sees the response after ErrorInterceptor has replaced its
     * body. Level BODY logs full request and response bodies.
     */
    private fun initCache(): OkHttpClient {
        //添加一个log拦截器,打印所有的log
        val loggingInterceptor = HttpLoggingInterceptor()
        //可以设置请求过滤的水平,body,basic,headers
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // ErrorInterceptor is added last, so it sits closest to the network and reads the raw
        // server body.
        val interceptor = MyInterceptor()
        //创建一个OkhttpClient并设置

        return OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(interceptor)
                .addInterceptor(ErrorInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    /**
     * The same timeOut in seconds applies to connect, read and write, and no logging interceptor
     * is added. For example, 60 gives 60 s for each. OkHttp treats 0 as no timeout and rejects a
     * negative value with IllegalArgumentException.
     */
    private fun initCache(timeOut: Int): OkHttpClient {


        val interceptor = MyInterceptor()
        //创建一个OkhttpClient并设置

        return OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(ErrorInterceptor())
                .connectTimeout(timeOut.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeOut.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeOut.toLong(), TimeUnit.SECONDS)
                .build()
    }

    /**
     * Get请求
     */
    fun <T> getHttp(baseUrl: String, url: String, callBack: NetCallBack<T>) {
        // Each request method replaces the shared client field with the same kind of client
        // that getRetrofit builds, and a later getRetrofit call reuses it.
        client = initCache()
        // Built anew on every call with a Gson converter and the RxJava 1 adapter.
        // Retrofit.Builder.baseUrl throws IllegalArgumentException when the base URL's path does
        // not end in "/".
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(client!!)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        val observable = apiService.getHttp(url)
        // The network call runs on an IO thread, and the subscriber's callbacks arrive on the main
        // thread. The returned Subscription is not kept.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetHttpSubscriber(callBack))
    }

    /**
     * Follows the same steps as the parameterised getHttp, but the parameter values are typed Any
     * and the result goes to GetHttpObjectSubscriber.
     */
    fun <T> getHttpObject(baseUrl: String, url: String, parameters: Map<String, Any>, callBack: NetCallBack<T>) {
        client = initCache()
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(client!!)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        val observable = apiService.getHttpObject(url, parameters)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetHttpObjectSubscriber(callBack))
    }

    /**
     * Get请求，带参数
     */
    fun <T> getHttp(baseUrl: String, url: String, parameters: Map<String, String>, callBack: NetCallBack<T>) {
        // Like the other request methods, this one replaces the shared client before building its
        // own Retrofit.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(client!!)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        val observable = apiService.getHttp(url, parameters)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetHttpMapSubscriber(callBack))
    }

    /**
     * Post json请求
     */
    fun <T> postHttpForJson(BaseUrl: String, url: String, parameters: Map<String, String>?, netCallBack: NetCallBack<T>) {
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val gson = Gson()
        // Gson turns the map into a JSON object; for example, mapOf("a" to "1") gives {"a":"1"}. A
        // null map gives the text "null", but that body is then not sent, because the branch below
        // calls the no-body postHttps.
        val jsonStr = gson.toJson(parameters)
        // The JSON text goes out with a UTF-8 JSON media type.
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr)
        val apiService = retrofit.create(ApiService::class.java)
        // Without parameters the POST is sent with no body. Otherwise the JSON body and a header
        // string are passed to ApiService.
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            observable = apiService.postHttps(url, requestBody, "Content-Type:application/json")
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHttpForJsonSubscriber(netCallBack))
    }

    /**
     * Post json请求
     */
    fun <T> postHttpAny(BaseUrl: String, url: String, parameters: Map<String, Any>?, netCallBack: NetCallBack<T>) {
        // Follows the same steps as postHttpForJson. Because values may be any type Gson can
        // serialise, a number stays a number: mapOf("n" to 1) gives {"n":1}. The result goes to
        // PostHttpAnySubscriber.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val gson = Gson()
        val jsonStr = gson.toJson(parameters)
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr)
        val apiService = retrofit.create(ApiService::class.java)
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            observable = apiService.postHttps(url, requestBody, "Content-Type:application/json")
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHttpAnySubscriber(netCallBack))
    }

    /**
     * Post json请求
     */
    fun <T> postHttp(BaseUrl: String, url: String, parameters: Map<String, String>?, netCallBack: NetCallBack<T>) {
        // Identical to postHttpForJson except that the result goes to PostHttpSubscriber.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val gson = Gson()
        val jsonStr = gson.toJson(parameters)
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr)
        val apiService = retrofit.create(ApiService::class.java)
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            observable = apiService.postHttps(url, requestBody, "Content-Type:application/json")
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHttpSubscriber(netCallBack))
    }

    /**
     * Post请求
     */
    fun <T> postHeaderResults(BaseUrl: String, url: String, parameters: Map<String, String>?, netCallBack: NetCallBack<T>) {
        // Unlike the JSON methods, this one passes the map itself to postHttps1 instead of
        // serialising it into a request body.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            // A null map falls back to the no-body postHttps, just as in the JSON methods.
            observable = apiService.postHttps1(url, parameters)
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHeaderResultsSubscriber(netCallBack))
    }

    /**
     * Post请求，可设置超时时间（秒）
     */
    fun <T> postHeaderResults(BaseUrl: String, url: String, parameters: Map<String, String>?, timeOut: Int, netCallBack: NetCallBack<T>) {
        // The timeout applies only to this request's client, which is kept out of the shared
        // client field that getRetrofit reuses.
        val client = initCache(timeOut)
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            // The request is built the same way as in the four-argument postHeaderResults. Only
            // the client timeouts and the subscriber class differ.
            observable = apiService.postHttps1(url, parameters)
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHeaderResultsTimeoutSubscriber(netCallBack))
    }

    /**
     * Post json请求
     */
    fun <T> postHeaderResult(BaseUrl: String, url: String, parameters: Map<String, Any>?, netCallBack: NetCallBack<T>) {
        // Follows the same steps as postHttpAny, including Any-typed values, but reports to
        // PostHeaderResultSubscriber.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val gson = Gson()
        val jsonStr = gson.toJson(parameters)
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr)
        val apiService = retrofit.create(ApiService::class.java)
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            observable = apiService.postHttps(url, requestBody, "Content-Type:application/json")
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHeaderResultSubscriber(netCallBack))
    }

    fun <T> postHttp(BaseUrl: String, url: String, netCallBack: NetCallBack<T>) {
        // Always sends a POST with no body and no parameters.
        client = initCache()
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client!!)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        observable = apiService.postHttps(url)
        LogUtils.e("BaseUrl+url")
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostHttpUrlSubscriber(netCallBack))
    }

    /**
     * 图片传输
     */
    fun <T> postImage(BaseUrl: String, url: String, parameters: Map<String, String>?, netCallBack: NetCallBack<T>) {
        // Uses Imageclient, which has no logging and no ErrorInterceptor. Codes such as 4007
        // therefore reach the subscriber unchanged, and UserOut is not called. The shared client
        // field is not touched.
        val retrofit = Retrofit.Builder()
                .client(Imageclient)
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()

        val apiService = retrofit.create(ApiService::class.java)

        // A null map sends no body. Otherwise the map goes to postHttps1, as in postHeaderResults.
        if (parameters == null) {
            observable = apiService.postHttps(url)
        } else {
            observable = apiService.postHttps1(url, parameters)
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostImageSubscriber(netCallBack))


    }

    /**
     * 以表单方式上传图片
     *
     * @param type 图片类型
     */
    fun <T> postImageByFormData(BaseUrl: String, url: String, picPath: String, type: String, netCallBack: NetCallBack<T>) {
        val retrofit = Retrofit.Builder()
                .client(Imageclient)
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()

        val apiService = retrofit.create(ApiService::class.java)

        // The path is not checked here. OkHttp reads the file only when the request body is
        // written, so a missing file surfaces as an error during the request on the IO thread.
        val file = File(picPath)

        val params = HashMap<String, String>()
        // These two fields are passed to uploadSingleVideo as a map together with the file part.
        params["type"] = type
        params["m_platform"] = "3" //平台标识
        // The whole file becomes the body of the part, typed multipart/form-data.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part's form field is "file". Its filename is the file's own name after passing
        // through CharCodeUtils.stringToUTF8.
        val imgPart = MultipartBody.Part.createFormData("file", CharCodeUtils.stringToUTF8(file.name), fileBody)
        // The third argument is a fixed text part. The same ApiService call is used for video
        // uploads, and the two methods differ only in that text and the subscriber.
        observable = apiService.uploadSingleVideo(url, params, RequestBody.create(MediaType.parse("multipart/form-data"), "图片"), imgPart)

        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostImageByFormDataSubscriber(netCallBack))
    }

    /**
     * Get请求，可设置超时时间（秒）
     */
    fun <T> getHttpSetSockopt(baseUrl: String, url: String, parameters: Map<String, String>,
                              timeOut: Int, callBack: NetCallBack<T>) {
        // Same as the parameterised getHttp, but the timeout in seconds applies to connect, read
        // and write, on a client of this request's own.
        val client = initCache(timeOut)
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(client)
                .build()
        val apiService = retrofit.create(ApiService::class.java)
        // Uses the same ApiService call as the parameterised getHttp. Only the client timeouts and
        // the subscriber class differ.
        val observable = apiService.getHttp(url, parameters)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetHttpSetSockoptSubscriber(callBack))
    }

    fun <T> postVideo(BaseUrl: String, url: String, type: String, videopath: String, netCallBack: NetCallBack<T>) {
        // Sent through Imageclient, which has MyInterceptor but no ErrorInterceptor. The shared
        // client field that getRetrofit reuses is left alone.
        val retrofit = Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(Imageclient)
                .build()
        // As in postImageByFormData, the file is read only when the request is written.
        val file = File(videopath)

        val params = HashMap<String, String>()
        params["type"] = type
        params["m_platform"] = "3" //平台标识
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val imgPart = MultipartBody.Part.createFormData("file", CharCodeUtils.stringToUTF8(file.name), fileBody)
        // Builds the same multipart request as postImageByFormData, but with a different fixed
        // text part.
        observable = retrofit.create(ApiService::class.java).uploadSingleVideo(url, params, RequestBody.create(MediaType.parse("multipart/form-data"), "土地视频"), imgPart)

        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostVideoSubscriber(netCallBack))
    }

    /**
     * Null until setUserOut is called. ErrorInterceptor reads it when each response arrives.
     */
    private var userOut: UserOut? = null

    /**
     * Out runs on the thread executing the request, such as an RxJava IO thread, not on the main
     * thread.
     */
    interface UserOut {
        fun Out(outMsg: String)
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setUserOut(userOut: UserOut) {
        this.userOut = userOut
    }

    /**
     * 拦截器
     */
    private inner class ErrorInterceptor : Interceptor {

        /**
         * Declared inner so that it can read the singleton's userOut.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response? {

            //请求结果
            val response: Response
            try {
                val request = chain.request()
                response = chain.proceed(request)
                // bytes() reads the whole body and closes it. Any response returned from here must
                // therefore carry a new body built from these bytes.
                val respBytes = response.body()!!.bytes()
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                val bodyString = String(respBytes)
                LogUtils.e(bodyString)
                // A body that is not JSON, or has no "code" key, gives a null code and is returned
                // as it came.
                val jsonObject = try { JSONObject(bodyString) } catch (e: JSONException) { JSONObject() }
                // optString returns null when the key is absent. A numeric code is turned into its
                // text, so both 4007 and "4007" match the branches below.
                val code = jsonObject.optString("code", null)
                Log.i("TAG", "intercept: code = $code")
                if (code != null) {
                    // Any code not listed here falls through and is returned with its original
                    // bytes.
                    when (code) {
                        "4007" -> {
                            // Without a UserOut set, only the body is replaced.
                            userOut?.Out("您未登录，请先登录")
                            // The new body has no media type. newBuilder keeps the original HTTP
                            // status and headers.
                            return response.newBuilder()
                                    .body(ResponseBody.create(null, "{\"code\": \"4007\",\"msg\": \"\", \"status\": \"error\"}"))
                                    .build()
                        }
                        "4001" -> {
                            userOut?.Out("账户异常请联系管理员")
                            return response.newBuilder()
                                    .body(ResponseBody.create(null, "{\"code\": \"4001\",\"msg\": \"\", \"status\": \"error\"}"))
                                    .build()
                        }
                        "4003" -> {
                            userOut?.Out("您已下线，请重新登录")
                            // Logs the URL of the request that received this code.
                            Log.e("2400", "" + request.url().toString())
                            return response.newBuilder()
                                    .body(ResponseBody.create(null, "{\"code\": \"4003\",\"msg\": \"\", \"status\": \"error\"}"))
                                    .build()
                        }
                        "4004" -> {
                            userOut?.Out("对不起,您还未实名,请先实名")
                            return response.newBuilder()
                                    .body(ResponseBody.create(null, "{\"code\": \"4004\",\"msg\": \"\", \"status\": \"error\"}"))
                                    .build()
                        }
                        "4002" -> {
                            // For code 4002 the user data is cleared, a toast is requested and all
                            // activities are finished before System.exit(0) ends the process, so
                            // the null return after it is not reached.
                            MainApp.getInstance().clearUserData()
                            MainApp.getInstance().showUserDeleteToast()
                            AppManager.getAppManager().finishAllActivity()
                            System.exit(0)
                            return null
                        }
                    }
                }
                // 其他情况原样返回响应内容
                return response.newBuilder().body(ResponseBody.create(null, respBytes)).build()
            } catch (e: Exception) {
                // Non-IO exceptions, such as a missing body at the bytes() call, are logged here.
                Log.e("InterceptorException:", e.message)
                e.printStackTrace()
                // A failed request keeps its own error, such as a refused connection.
                if (e is IOException) throw e
            }

            return null
        }
    }

}
