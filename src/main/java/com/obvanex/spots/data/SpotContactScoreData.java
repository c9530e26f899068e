package com.obvanex.spots.data;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Adds per-phone scores on top of the item's overall score and priority.
 */
public class SpotContactScoreData extends SpotItemScoreData {
    ArrayList<Pair<String, Integer>> phones = new ArrayList<Pair<String, Integer>>();
    public SpotContactScoreData(int aScore, int aPriority) {
        super(aScore, aPriority);
    }

    public void addPhone(String phone, int score) {
        phones.add(new Pair<String, Integer>(phone, score));
    }

    /**
     *
     * @param phone          A phone number
     * @param score          The score to add for the given phone number
     * @return               The new score for the given phone number
     */
    public int updatePhoneScore(String phone, int score) {
        for (int i=0; i<phones.size(); i++) {
            Pair<String, Integer> pair = phones.get(i);
            if (pair.first.equals(phone)) {
                // Pair is immutable, so the entry is replaced with a new pair holding the sum.
                phones.set(i, new Pair<String, Integer>(phone, pair.second + score));
                score += pair.second;
                return score;
            }
        }
        // adding a new phone
        phones.add(new Pair<String, Integer>(phone, score));
        return score;
    }

   /**
    * Returns "" when there are no phones or every score is below 0; on a tie the earliest phone
    * wins.
    */
   public String getBestScorePhone() {
       String phone = "";
       int highScore = -1;
       for (int i=0; i<phones.size(); i++) {
           Pair<String, Integer> pair = phones.get(i);
           if (pair.second > highScore) {
               highScore = pair.second;
               phone = pair.first;
           }
       }
       return phone;
   }
}
