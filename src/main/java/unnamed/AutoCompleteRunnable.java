/*
 * Each run builds a fresh GetAutoCompleteTask from the fragment's current search term, with 10 as
 * its second argument, because an AsyncTask can be executed only once.
 */
package unnamed;

import com.obvanex.spots.ui.CustomLauncherFragmentEx;
import com.obvanex.spots.websearch.GetAutoCompleteTask;

public class AutoCompleteRunnable implements Runnable {

    final CustomLauncherFragmentEx fragment;

    public AutoCompleteRunnable(CustomLauncherFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
		new GetAutoCompleteTask(CustomLauncherFragmentEx.getSearchTerm(this.fragment), 10, this.fragment).execute();
    }

}
