/*
 * Lists the stages of a user's match entry, each with an Int code from 0 to 4.
 */
package com.garterex.vo

enum class UserMatchState(val value: Int) {
    TakePart(0),//已报名
    Moving(1),//进行中
    UnComplete(2),//未完成
    Completed(3),//已达成
    Geted(4)//已领取
    ;

    companion object{
        /**
         * Maps a stored code back to its stage. For example, 3 gives Completed, and any code
         * outside 0 to 4 throws a RuntimeException.
         */
        fun parseValue(value: Int): UserMatchState {
            return when(value){
                0->{
                    UserMatchState.TakePart
                }

                1->{
                    UserMatchState.Moving
                }

                2->{
                    UserMatchState.UnComplete
                }

                3->{
                    UserMatchState.Completed
                }
                4 -> {
                    UserMatchState.Geted
                }
                else -> throw RuntimeException("value:$value is error!")
            }
        }
    }
}
