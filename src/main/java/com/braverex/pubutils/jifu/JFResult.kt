/*
 * One roll outcome: which result id was hit and its amount.
 */
package com.braverex.pubutils.jifu

data class JFResult(
    val result_id: Int,
    val count: Int
)
