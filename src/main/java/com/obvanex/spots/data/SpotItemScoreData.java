/*
 * Mutable score and priority pair for one item, both boxed Integers.
 */
package com.obvanex.spots.data;

public class SpotItemScoreData {
    public Integer score = 0;
    public Integer priority = 0;

    public SpotItemScoreData(int aScore, int aPriority) {
        score = aScore;
        priority = aPriority;
    }
}
