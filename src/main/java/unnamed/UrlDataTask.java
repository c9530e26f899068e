package unnamed;

import android.os.AsyncTask;

import com.obvanex.spots.ui.AddToFavoritesActivity;

/**
 * fetchData runs off the UI thread. Its result reaches the activity's urlDataReady on the UI
 * thread.
 */
public class UrlDataTask extends AsyncTask<Void, Void, Boolean> {

    final AddToFavoritesActivity activity;

    private UrlDataTask(AddToFavoritesActivity activity) {
        this.activity = activity;
    }

    public UrlDataTask(AddToFavoritesActivity activity, UrlDataTaskMarker marker) {
        this(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUrlDataReady(result);
    }

    protected Boolean fetchData(Void... params) {
        // Runs on the background thread, sets the page title to "test" and always returns true.
        AddToFavoritesActivity.setPageTitle(this.activity, "test");
        return true;
    }

    protected void onUrlDataReady(Boolean result) {
        activity.urlDataReady(result);
        super.onPostExecute(result);
    }
}
