/*
 * End callback of the FTUE text fade: it holds two TextViews and the new Spanned text, and decides
 * which view shows the text once the animation is over.
 */
package unnamed;

import android.text.Spanned;
import android.widget.TextView;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;
import com.nineoldandroids.view.ViewHelper;

/**
 * Ends the FTUE text cross-fade: the first view takes the new text and is shown again, the second
 * is made transparent, ready for the next change.
 */
public class FtueTextFadeCallback
implements OnAnimationEndListener
{
	final TextView blackText;
	final Spanned text;
	final TextView whiteText;

	public FtueTextFadeCallback(SpotsLauncherWindow in_launcherWindow, TextView in_blackText, Spanned in_text, TextView in_whiteText)
	{
		blackText = in_blackText;
		text = in_text;
		whiteText = in_whiteText;
	}

	@Override
	public void onAnimationEnd() 
	{
		// The text is set before alpha returns to 1, so the black view never shows the old text at
		// full opacity.
		blackText.setText(text);
		// ViewHelper from NineOldAndroids sets alpha on API levels that lack View.setAlpha.
		ViewHelper.setAlpha(blackText, 1);
		ViewHelper.setAlpha(whiteText, 0);
	}
}
