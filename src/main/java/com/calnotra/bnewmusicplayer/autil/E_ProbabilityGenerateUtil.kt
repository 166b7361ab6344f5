/*
 * Returns true with a chance of one in num.
 */
package com.calnotra.bnewmusicplayer.autil

import java.util.Random

object E_ProbabilityGenerateUtil{
    fun generateProbability(num:Int):Boolean{
        // nextInt gives 0 to num-1, so num=4 yields true 25% of the time. A num of zero or less
        // makes nextInt throw.
        val random = Random().nextInt(num)
        if (random == 0){
            return true
        }
        return false
    }
}
