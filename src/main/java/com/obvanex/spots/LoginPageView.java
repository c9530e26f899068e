/*
 * Custom layout created from XML. The constructor only passes the attributes on. init inflates
 * login_page_view into this view and wires one click listener per control; each listener is given
 * this view so it can reach the activity field.
 */
package com.obvanex.spots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.FacebookLoginClickListener;
import unnamed.GoogleLoginClickListener;
import unnamed.PrivacyClickListener;
import unnamed.TermsClickListener;
import unnamed.ThirdLinkClickListener;

/**
 * The sign-in page: Facebook and Google buttons plus the terms, privacy and third links. Each tap
 * is passed to the activity given to init.
 */
public class LoginPageView extends RelativeLayout {

	/**
	 * Public so the click listeners can read it; it is null until init runs.
	 */
	public BaseLoginActivity activity;

	public LoginPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before any tap, since the click listeners call the activity.
	 */
	public void init(BaseLoginActivity activity) {
		this.activity = activity;
		// The child views exist only after this inflate, so findViewById below and any other child
		// lookup depend on init having run.
		LayoutInflater.from(getContext()).inflate(R.layout.login_page_view, this);

		findViewById(R.id.login_facebook).setOnClickListener(new FacebookLoginClickListener(this));
		findViewById(R.id.login_google).setOnClickListener(new GoogleLoginClickListener(this));
		findViewById(R.id.login_terms).setOnClickListener(new TermsClickListener(this));
		findViewById(R.id.login_privacy).setOnClickListener(new PrivacyClickListener(this));
		findViewById(R.id.login_third_link).setOnClickListener(new ThirdLinkClickListener(this));
	}
}
