/*
 * Pairs an app's package name with the score and hash kept by SpotItemScoreData, plus the feed
 * provider it belongs to. ScoreComparator orders these by score.
 */
package unnamed;

import com.obvanex.spots.data.SpotItemScoreData;
import com.obvanex.spots.data.SpotsAppsFeedProvider;

public class AppScoreData extends SpotItemScoreData {
    final SpotsAppsFeedProvider provider;
    public String packageName;

    public AppScoreData(SpotsAppsFeedProvider provider, String packageName, int score, int hash) {
        super(score, hash);
        this.provider = provider;
        this.packageName = packageName;
    }
}
