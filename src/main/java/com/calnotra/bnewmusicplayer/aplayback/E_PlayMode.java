/*
 * Lists the three play modes a caller can choose from: QUEUE, SINGLE and RANDOM.
 */
package com.calnotra.bnewmusicplayer.aplayback;

public enum E_PlayMode {
    QUEUE, SINGLE, RANDOM
}
