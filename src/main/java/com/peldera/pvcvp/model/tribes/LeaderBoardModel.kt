/*
 * Plain leaderboard row without Gson keys; ranks are ints, scores floats.
 */
package com.peldera.pvcvp.model.tribes

data class LeaderBoardModel(
    var leadboardType:String = "",
    var rank : Int = 0,
    var myRank : Int = 0,
    var score : Float = 0f,
    var name : String = "",
    var kms:String = "",
    var eff : String = "",
    var myScore:Float = 0f )
