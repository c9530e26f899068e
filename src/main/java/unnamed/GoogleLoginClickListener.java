/*
 * Click listener that starts Google login through the page's activity and ignores clicks while a
 * login is already in progress.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.LoginPageView;

public class GoogleLoginClickListener implements View.OnClickListener {
	final LoginPageView view;

	public GoogleLoginClickListener(LoginPageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		boolean loggingIn = this.view.activity.isLoggingIn();

		if (!loggingIn) {
			this.view.activity.onGoogleLogin();
		}
	}
}
