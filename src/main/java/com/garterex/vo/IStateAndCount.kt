package com.garterex.vo

interface IStateAndCount {

    fun setState(state: Int)

    fun setCount(count: Int)

    fun getState(): Int

    fun getCount(): Int

    fun setByRes(res: TaskReportResponse) {
        this.setState(res.state)
        this.setCount(res.count)
    }

    /**
     * Writes 1, the same value as SportState.Geted.
     */
    fun setToGeted() {
        this.setState(1)
    }

}
