/*
 * Fetches the page at the activity's URL off the main thread and stores its title on the activity.
 * doInBackground delegates to fetchData. onPostExecute delegates to onUrlDataReady, which hands
 * the result to the activity's urlDataReady on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Html;

import com.obvanex.spots.ui.AddToFavoritesActivity;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlDataTask extends AsyncTask<Void, Void, Boolean> {

    final AddToFavoritesActivity activity;

    private UrlDataTask(AddToFavoritesActivity activity) {
        this.activity = activity;
    }

    /**
     * The marker argument is ignored; it only selects this public constructor over the private
     * one.
     */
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
        // Runs on the background thread: reads the shared page and keeps the text of its <title>.
        // A page without a title, or one that cannot be read, returns false.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AddToFavoritesActivity.getUrl(this.activity)).openConnection();
            String page = IOUtils.toString(conn.getInputStream(), "UTF-8");
            // Non-greedy with DOTALL, so the first title is taken even across line breaks.
            // Html.fromHtml then decodes entities, so "\n A &amp; B \n" ends as "A & B" after
            // trim.
            Matcher title = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
            if (!title.find()) {
                return false;
            }
            AddToFavoritesActivity.setPageTitle(this.activity, Html.fromHtml(title.group(1)).toString().trim());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected void onUrlDataReady(Boolean result) {
        activity.urlDataReady(result);
        super.onPostExecute(result);
    }
}
