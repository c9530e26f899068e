/*
 * Click listener that opens the terms of service through the login page's activity, with no
 * login-in-progress check.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.LoginPageView;

public class TermsClickListener implements View.OnClickListener {
	final LoginPageView view;

	public TermsClickListener(LoginPageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		this.view.activity.openTermsOfService();
	}
}
