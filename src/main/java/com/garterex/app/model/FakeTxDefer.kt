package com.garterex.app.model

/**
 * 假装提现
 */
suspend fun fakeTxDefer(): String = "{\"err\":0,\"msg\":\"fake提现成功!\"}"
