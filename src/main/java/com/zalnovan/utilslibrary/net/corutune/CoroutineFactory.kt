/*
 * Builds lazily started coroutines that each run one network request through RetrofitUtils, picked
 * by a type string, and records every created job in a shared list. Callers must start or await
 * the returned job for the request to run. stopAll later cancels whatever is recorded.
 */
package com.zalnovan.utilslibrary.net.corutune

import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.utils.net.RetrofitUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

object CoroutineFactory {

    object instance {
    }

    /**
     * Holds the jobs made by both factory methods, for stopAll. Completed ones are dropped each
     * time a factory method runs.
     */
    var jobs = ArrayList<Job>()
    /**
     * Maps "get", "gets", "post" and "postFormData" to RetrofitUtils calls with string-valued
     * maps. Any other type returns null and records nothing.
     */
    fun <T> createCoroutine(type: String, baseUrl: String, url: String, map: Map<out String?, String?>?, callBack: NetCallBack<T>): Job? {
        // Pruning here keeps the list from growing with every call. A job that was created but
        // never started is not completed, so it stays listed.
        jobs.removeAll { it.isCompleted }
        var job: Job? = null
        when (type) {
            "get" -> {
                // With LAZY start, the body does not run until start, join or await is called. It
                // then runs on the main dispatcher.
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    // The "get" case ignores map.
                    RetrofitUtils.instance!!.getHttp(baseUrl, url, callBack)
                }
                jobs.add(job)
            }
            "gets" -> {
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    // map is dereferenced inside the body, so a null map throws only when the job
                    // runs, not when it is created.
                    RetrofitUtils.instance!!.getHttp(baseUrl, url, map!! as Map<String, String>, callBack)
                }
                jobs.add(job)
            }
            "post" -> {
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    RetrofitUtils.instance!!.postHttpForJson(baseUrl, url, map!! as Map<String, String>, callBack)
                }
                jobs.add(job)
            }
            "postFormData" -> {

                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    RetrofitUtils.instance!!.postHeaderResults(baseUrl, url, map!! as Map<String, String>, callBack)
                }
                jobs.add(job)
            }
            else -> {
            }
        }
        return job
    }

    /**
     * Follows the same flow as createCoroutine but takes Any-valued maps and has no "postFormData"
     * case.
     */
    fun <T> createCoroutineForAny(type: String, baseUrl: String, url: String, map: HashMap<String, Any>?, callBack: NetCallBack<T>): Job? {
        jobs.removeAll { it.isCompleted }
        var job: Job? = null
        when (type) {
            "get" -> {
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    RetrofitUtils.instance!!.getHttp(baseUrl, url, callBack)
                }
                jobs.add(job)
            }
            "gets" -> {
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    RetrofitUtils.instance!!.getHttpObject(baseUrl, url, map!!, callBack)
                }
                jobs.add(job)
            }
            "post" -> {
                job = GlobalScope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
                    RetrofitUtils.instance!!.postHttpAny(baseUrl, url, map!!, callBack)
                }
                jobs.add(job)
            }
            else -> {
            }
        }
        return job
    }

    /**
     * 停止所有在执行的协程任务
     */
    fun stopAll() {
        // Jobs that completed since the last factory call are still listed; cancel has no effect
        // on them.
        jobs.forEach { job ->
            job.cancel()
        }
    }
}
