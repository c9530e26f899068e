/*
 * Click listener that calls the login page activity's openThirdLink, with no login-in-progress
 * check.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.LoginPageView;

public class ThirdLinkClickListener implements View.OnClickListener {
	final LoginPageView view;

	public ThirdLinkClickListener(LoginPageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		this.view.activity.openThirdLink();
	}
}
