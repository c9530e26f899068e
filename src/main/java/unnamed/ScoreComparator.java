/*
 * Raw Comparator that orders AppScoreData by the natural order of their score objects. Arguments
 * of any other type throw ClassCastException. The provider field plays no part in comparing.
 */
package unnamed;

import com.obvanex.spots.data.SpotsAppsFeedProvider;

import java.util.Comparator;

public class ScoreComparator implements Comparator {

    final SpotsAppsFeedProvider provider;

    public ScoreComparator(SpotsAppsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public int compare(Object one, Object two) {
        return this.compareScores((AppScoreData)one, (AppScoreData)two);
    }

    public int compareScores(AppScoreData one, AppScoreData two) {
        return one.score.compareTo(two.score);
    }
}
