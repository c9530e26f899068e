/*
 * Click listener that opens privacy settings through the login page's activity, with no
 * login-in-progress check.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.LoginPageView;

public class PrivacyClickListener implements View.OnClickListener {
	final LoginPageView view;

	public PrivacyClickListener(LoginPageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		this.view.activity.openPrivacySettings();
	}
}
