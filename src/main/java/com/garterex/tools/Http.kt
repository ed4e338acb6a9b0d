/*
 * Sends HTTP GET and form-encoded POST requests, prefixing relative paths with BaseUrl. Each
 * returns either the response body as one string with line breaks removed, or a JSON error object
 * whose "err" is 2 for a non-200 status or 3 for a read failure. get wraps tryGet and turns any
 * exception into an err 1000 object. asyncHttpReq runs get on the IO dispatcher and logs the time
 * taken and the reply.
 */
package com.garterex.tools

import com.garterex.AppUtil
import com.garterex.ext.Json
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object Http {
    const val NoNetwork = 1
    private const val ReqError = 2
    private const val ReadHttpResultError = 3
    fun noNetWorkError() =
        Json { to("err", NoNetwork); to("msg", "没有连接到网络") }.toString()

    private fun responseError(responseCode: Int): String =
        Json { to("err", ReqError); to("msg", "请求失败,responseCode = $responseCode") }.toString()


    private fun readHttpResultError(): String =
        Json { to("err", ReadHttpResultError); to("msg", "读取http返回错误") }.toString()

    /**
     * Read once when the object is first used; the system property app.host overrides the host, so
     * get("user/time") requests host + "/release/user/time".
     */
    val BaseUrl: String = System.getProperty("app.host", "https://gateway.example") + "/release/"

    fun get(url: String, bRelative: Boolean = true): String {
        try {
            // Runs before every get; if it throws, the request is skipped and the err 1000 object
            // is returned.
            AppUtil.reqSyncUser()
            return tryGet(url, bRelative)
        } catch (e: Exception) {
            return Json { to("err", 1000); to("msg", "客户端tryGet错误") }.toString()
        }
    }

    fun tryGet(urlStr: String, bRelative: Boolean = true): String {
        val url = URL(if (bRelative) BaseUrl + urlStr else urlStr)
        MyLog.elog("url:$url")
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.requestMethod = "GET"
        connection.useCaches = false
        val responseCode = connection.responseCode
        // Any status other than 200, including other 2xx codes, returns the err 2 object without
        // reading the body.
        if (responseCode != HttpURLConnection.HTTP_OK) return responseError(responseCode)
        val br = BufferedReader(InputStreamReader(connection.inputStream))
        return try {
            val sb = StringBuilder()
            // readLine strips line terminators, so a body "a\nb" comes back as "ab".
            var temp = br.readLine()
            while (temp != null) {
                sb.append(temp)
                temp = br.readLine()
            }
            sb.toString()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            readHttpResultError()
        } finally {
            br.close()
        }
    }

    suspend fun post(urlStr: String, paramMap: Map<String, Any>, bRelative: Boolean = true): String {
        val connection = (URL(if (bRelative) BaseUrl + urlStr else urlStr)
            .openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000
            requestMethod = "POST"
            doInput = true
            doOutput = true
            useCaches = false
            this.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            this.setRequestProperty("Charset", "UTF-8")
        }
        // Each pair is followed by "&"; {a=1, b=2} gives "a=1&b=2&". Values are URL-encoded in
        // UTF-8, which leaves only ASCII for writeBytes.
        val sb = StringBuilder().apply {
            paramMap.forEach { onEntry ->
                append(onEntry.key)
                append("=")
                append(URLEncoder.encode(paramMap[onEntry.key].toString(), "UTF-8"))
                append("&")
            }
        }
        // The body must be written and the stream closed before responseCode is read, because
        // reading the status sends the request, and after that the body can no longer be written.
        val dos = DataOutputStream(connection.outputStream).apply {
            writeBytes(sb.toString())
            flush()
            close()
        }
        val responseCode = connection.responseCode
        if (responseCode != HttpURLConnection.HTTP_OK) return responseError(responseCode)
        sb.setLength(0)
        val br = BufferedReader(InputStreamReader(connection.inputStream))
        return try {
            var temp = br.readLine()
            while (temp != null) {
                sb.append(temp)
                temp = br.readLine()
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return readHttpResultError()
        } finally {
            br.close()
        }
    }

    // 最后封装出来的异步get请求
    suspend fun CoroutineScope.asyncHttpReq(url: String, relative: Boolean = true): String {
        val start = System.currentTimeMillis()
        // Awaiting right after async keeps the caller suspended while the blocking get runs on an
        // IO thread, so the caller's own thread is not blocked.
        val result = async(Dispatchers.IO) { get(url, relative) }.await()
        MyLog.elog("耗时: spend:${System.currentTimeMillis() - start} ms")
        MyLog.elog("服务端返回结果:$result")
        return result
    }

    /**
     * asyncHttpReq called as Http.asyncHttpReq(scope, url).
     */
    @JvmName("asyncHttpReqIn")
    suspend fun asyncHttpReq(scope: CoroutineScope, url: String, relative: Boolean = true): String =
        scope.asyncHttpReq(url, relative)

    /**
     * Blocking; the reply is {"err":0,"serverTime":ms}.
     */
    fun reqServerTime(): String = get("user/time")


    const val HttpDebug: Boolean = true
}
