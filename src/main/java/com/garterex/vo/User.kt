/*
 * Holds one user's account state in mutable fields: coin and money totals, withdrawal count and
 * time, step totals and goal, sign-in count and time, and the wx_ profile fields. It also carries
 * a loginTime that starts at -1.
 */
package com.garterex.vo

data class User(
    var user_id:Int,
    var coin:Int,
    var money:Int, //总共挣的钱
    var tx_count:Int,//已经提现的次数
    var tx_time_stamp:Long,//最后一次提现的时间

    var bs:Int,    //总共的步数
    var bs_target: Int,     //步数的目标
    var bs_sys:Int,  //系统的当前步数

    var signed_count:Int,//已经签到的天数
    var sign_time_stamp: Long,//最后一次签到的时间

    var wx_id:String,
    var wx_name:String,
    var wx_sex:Int,
    var wx_icon: String
){
    var loginTime = -1L

    /**
     * Copies every field from other into this instance in place, loginTime included, so existing
     * references see the new values. loginTime is declared outside the constructor, so data-class
     * copy() and equals() skip it.
     */
    fun copyFrom(other:User){
        user_id = other.user_id
        coin = other.coin
        money = other.money
        tx_count = other.tx_count
        tx_time_stamp = other.tx_time_stamp
        bs = other.bs
        bs_target = other.bs_target
        bs_sys = other.bs_sys
        signed_count = other.signed_count
        sign_time_stamp = other.sign_time_stamp
        wx_id = other.wx_id
        wx_name = other.wx_name
        wx_sex = other.wx_sex
        wx_icon = other.wx_icon
        loginTime = other.loginTime
    }

}
