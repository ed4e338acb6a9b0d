package com.garterex.vo

/**
 * Each entry has an explicit Int code, so use value, not ordinal, as the task code.
 */
enum class Type(val value:Int){
    Shoucitixian(1),//首次提现任务
    BuShu(2),//运动 步数
    BangdingWX(3),//绑定微信号
    Share(4),//分享  日常任务
    TianTianHongBao(5),//天天瓜分红包，日常任务
    ZaoWanDaKa(6),//早晚打卡  日常任务
    ChiFan(7),//  中餐or晚餐
    TianTianYunDong(8),//每日运动任务
    ViewVideo(9),//视频广告
    HeShui(10),//喝水任务
    ZhuanPan(11),//转盘任务
    ChengYu(12),//成语任务
    HongBaoYu(13),//红包雨
    JiFuZi(14),//集福字
}
