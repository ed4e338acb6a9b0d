/*
 * Sends the login request to customUrl with an 8000 ms timeout and feeds the response string to
 * process.
 */
package com.garterex.app.model

import com.garterex.tools.GUtils
import com.garterex.tools.Http
import kotlinx.coroutines.CoroutineScope

suspend fun loginRequest( scope:CoroutineScope,
    customUrl: String,
    process: LoginProcess) {
    //login
    GUtils.httpWithTimeOut(
        scope,
        8000L,
        { with(Http) { scope.asyncHttpReq(customUrl) } },
        { process(it) }
    )
}
