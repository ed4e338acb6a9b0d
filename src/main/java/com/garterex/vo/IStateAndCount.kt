/*
 * setByRes copies state and count from a TaskReportResponse; setToGeted sets state to 1.
 */
package com.garterex.vo

interface IStateAndCount {

    var state: Int

    var count: Int

    fun setByRes(res: TaskReportResponse) {
        this.state = res.state
        this.count = res.count
    }

    fun setToGeted() {
        this.state = 1
    }

}
