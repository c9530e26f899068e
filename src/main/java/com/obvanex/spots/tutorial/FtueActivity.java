/*
 * Runs a first-run tutorial over a transparent container, with a main pager plus a back and a
 * front tutorial pager that are always moved to the same index together. Touches on the overlay
 * are rescaled and fed to both inner pagers. On inner page 2, a leftward drag fake-drags the main
 * pager instead. Page changes play per-page animations and log analytics. Skipping or signing in
 * fades in the login partial and bottom panel and opens the database. ftueDone is fixed in
 * onCreate and switches the skip button, touch forwarding, the analytics category and where the
 * third link goes.
 */
package com.obvanex.spots.tutorial;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.spots.BaseLoginActivity;
import com.obvanex.spots.LoginPageView;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsSplashActivity;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.TransparentTouchListener;
import unnamed.FtuePageChangeListener;
import unnamed.FavoritesAnimationRunnable;
import unnamed.ShowViewOnAnimationEnd;
import unnamed.PageTrackingListener;
import unnamed.TitleAnimationEndListener;
import unnamed.SlideInAnimationListener;
import unnamed.NoOpAnimationEndListener;
import unnamed.HideViewRunnable;
import unnamed.ConsumeTouchListener;
import unnamed.NextButtonClickListener;
import unnamed.ActionButtonClickListener;
import unnamed.CloseButtonClickListener;
import unnamed.HideViewsOnAnimationEnd;
import unnamed.OpenDatabaseRunnable;
import unnamed.FtuePagerAdapter;
import unnamed.PagerTouchForwarder;
import unnamed.ServiceIconAdapter;

public class FtueActivity extends BaseLoginActivity {
	/**
	 * Set in onCreate and cleared in onDestroy so the static close() can finish the running
	 * activity. A newer instance overwrites an older one.
	 */
	private static FtueActivity sInstance;
	
	public static final String EXTRA_IS_FIRST_RUN = "isFirstRun";

	/**
	 * Read in finish() to choose the type label passed to SpotsLauncherWindow.showFTUE.
	 */
	public boolean mCloseButtonClicked;
	/**
	 * Set by showLoginOverlay from its autoSignIn argument: true after a successful login, false
	 * after a skip. When true, both onStop and openSettings finish the activity.
	 */
	private boolean finishOnStop;

	private ViewPager frontPager;
	public TutorialViewPagerAdapter backAdapter;
	TutorialViewPagerAdapter frontAdapter;
	private ViewPager backPager;
	private CirclePageIndicator pageIndicator;
	private CirclePageIndicator secondPageIndicator;
	/**
	 * True when the session is logged out or the main tutorial pref is already set. Computed once
	 * in onCreate and never changed afterwards.
	 */
	private boolean ftueDone = false;
	/**
	 * Index of the inner tutorial page. The overlay touch code treats 2 specially, and
	 * animateLaptopAndLogin compares it with the page being entered.
	 */
	public int currentPage = 0;
	int pendingPage = 0;
	int pageMarginSmall = 0;
	int pageMarginLarge = 0;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView laptopImage;
	private ImageView loginImage;
	private TextView skipButton;
	private View topOverlay;
	AnimatorSet mainAnimator;
	AnimatorSet titleAnimator;
	AnimatorSet laptopAnimator;
	/**
	 * Set in setupPagers to the back adapter's count minus one; with the three pages added there
	 * it is 2.
	 */
	private int lastPageIndex;
	private boolean titleAnimating = false;
	private LoginPageView loginPage;
	public boolean mFirstTimePageSelected = true;
	/**
	 * Starts true. Each DOWN on the overlay clears it. On page 2, a first move that is not
	 * leftward sets it again, so the rest of that gesture reaches only the inner pagers.
	 */
	private boolean ignoreTouch = true;
	/**
	 * X of the previous overlay event in the current gesture, used as the reference for drag
	 * direction and distance. Reset to -999 on UP or CANCEL.
	 */
	public float mLastDownXOnTopLevelPager;
	protected boolean mMovingTopLevelPager;
	private View footerView;
	private View bottomPanel;

	/**
	 * One flag per inner page, reset in onCreate when the tutorial is not done. getPageFlags hands
	 * out this same array, so writes through it change the activity's state.
	 */
	private boolean[] pageFlags = new boolean[3];

	private ViewPager mainPager;

	protected MotionEvent mLastTopLevelPagerDownEvent;

	private ViewPager.OnPageChangeListener pageChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sInstance = this;
		
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_tutorial_transparent_container);
		
		// ftueDone gates much of the flow: the skip button, touch forwarding in
		// onTouchTransparentBackground, database start in onResume, finish() rescheduling, and the
		// analytics category.
		ftueDone = SpotsSession.getLoginInfo().isLoggedOut() || SpotsPrefsManager.getPref(SpotsPrefsManager.MAIN_FTUE_SHOWN, false);
		topOverlay = findViewById(R.id.transp_container);
		topOverlay.setOnTouchListener(new TransparentTouchListener(this));
		
		// mainPager must exist before any overlay touch arrives, because
		// onTouchTransparentBackground dereferences it without a null check.
		initMainPager();
		
		pageMarginSmall = getResources().getDimensionPixelSize(R.dimen.pageViewPageMarginSmall);
		pageMarginLarge = getResources().getDimensionPixelSize(R.dimen.pageViewPageMargin);

		final ViewGroup mainViewPagerContainer = (ViewGroup) findViewById(R.id.mainPagerContainer);
		mainViewPagerContainer.setOnTouchListener(new ConsumeTouchListener(this));
		
		skipButton = (TextView) findViewById(R.id.popup_tutorial_skip);
		// A finished tutorial has no skip path, so the button is removed from layout rather than
		// wired.
		if (ftueDone) {
			skipButton.setVisibility(View.GONE);
		} else {
			skipButton.setOnClickListener(new NextButtonClickListener(this));
		}
		
		
		// Setup footer buttons
        footerView = findViewById(R.id.popup_tutorial_footer);
        
        actionButton = findViewById(R.id.popup_tutorial_action_button);
        actionButton.setOnClickListener(new ActionButtonClickListener(this));
        final View close = findViewById(R.id.popup_tutorial_close);
        close.setOnClickListener(new CloseButtonClickListener(this));
        
        
        bottomPanel = findViewById(R.id.tutorial_transparent_spots_panel);
        TextView panelTextView = (TextView) bottomPanel.findViewById(R.id.spots_panel_title);
        // toUpperCase with no locale uses the device default locale.
        panelTextView.setText(getString(R.string.app_name_caps).toUpperCase());
        
        // Track analytics
        if (!ftueDone) {
        	// Start with all flags off
	        for (int i = 0; i < pageFlags.length; i++) {
	        	pageFlags[i] = false;
	        }
	        
	        // Position 0 maps to "Favorites", so the event label is "Favorites (1)".
	        String currentPageName = getPageNameFromPosition(0);
	        AnalyticsUtil.trackEvent(mGaTracker,"Main FTUE", "View", currentPageName + " (1)");
	        AnalyticsUtil.trackView(mGaTracker, currentPageName);
        }
        
	}
	
	/**
	 * Claims every touch on the overlay by always returning true. When the tutorial is done it
	 * does nothing else. Otherwise it either drives a fake drag of the main pager or replays the
	 * touch into both inner pagers at proportional coordinates.
	 */
	public boolean onTouchTransparentBackground(View v, MotionEvent event) {
		if (!ftueDone) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mLastDownXOnTopLevelPager = event.getX();
				mLastTopLevelPagerDownEvent = event;
				ignoreTouch = false;
			}

			// When a fake drag was running, the final UP or CANCEL only ends it and returns, so
			// the inner pagers never see that release.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				mLastDownXOnTopLevelPager = -999;
				mMovingTopLevelPager = false;
				if (mainPager.isFakeDragging()) {
					mainPager.endFakeDrag();
					return true;
				}
			}

			// Only the first event after DOWN decides the direction. Example: DOWN at x=300, MOVE
			// at 280 starts the fake drag without applying that move; the next MOVE at 250 calls
			// fakeDragBy(250-280), moving the main pager by -30 px.
			if (currentPage == 2 && !ignoreTouch && (event.getAction() != MotionEvent.ACTION_DOWN)) { // If we're starting on page 3, go ahead and send touches to top level pager
				if (!mMovingTopLevelPager) {
					if (event.getX() < mLastDownXOnTopLevelPager) { // If we have a drag and it's a drag towards the left, start fake drag
						mMovingTopLevelPager = true;
						if (!mainPager.isFakeDragging()) {
							mainPager.beginFakeDrag();
						}
					} else {
						// A rightward or still first move marks the gesture as ignored, so later
						// events skip this block until the next DOWN.
						ignoreTouch = true;
					}
				} else {
					mainPager.fakeDragBy(event.getX() - mLastDownXOnTopLevelPager);
				}

				mLastDownXOnTopLevelPager = event.getX();

				// While the main pager is being dragged, events are not forwarded to the inner
				// pagers.
				if (mMovingTopLevelPager) {
					return true;
				}
			}

			float x = event.getX();
			float y = event.getY();
			int w = topOverlay.getWidth();
			int h = topOverlay.getHeight();

			// Each scale is the overlay size divided by the touch coordinate, so pagerWidth /
			// scaleX equals pagerWidth * x / w. Example: overlay width 1000, x=250, scaleX=4, back
			// pager width 800, mapped x=200. At x=0 the float division gives infinity and the
			// mapped coordinate becomes 0.
			float scaleX = w / x;
			float scaleY = h / y;

			// Copies are obtained so setLocation does not move the original event, which the
			// caller still owns.
			MotionEvent backEvent = MotionEvent.obtain(event);
			backEvent.setLocation(backPager.getWidth() / scaleX, backPager.getHeight() / scaleY);
			MotionEvent frontEvent = MotionEvent.obtain(event);
			frontEvent.setLocation(frontPager.getWidth() / scaleX, frontPager.getHeight() / scaleY);

			// The pagers' onTouchEvent does not record where a touch went down in y; their
			// onInterceptTouchEvent does, and a drag starts only against that point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				backPager.onInterceptTouchEvent(backEvent);
				frontPager.onInterceptTouchEvent(frontEvent);
			}
			// Both pagers receive the same gesture, which keeps the back and front pages scrolling
			// in step.
			backPager.onTouchEvent(backEvent);
			frontPager.onTouchEvent(frontEvent);
			// The copies are returned to the pool and must not be touched after this.
			backEvent.recycle();
			frontEvent.recycle();

		}
		
		return true;
	}
	
	@Override
	public void openThirdLink() {
		// If the FTUE was already shown, go straight to settings
		// Otherwise skip the login
		if (ftueDone) {
			// openSettings finishes this activity only when finishOnStop was set by a successful
			// login.
			openSettings();
			
			// Track analytics
			AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Click", "Settings");
		} else {
			// Track analytics
			AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Skip");
			
			onSkipLogin();
		}
	}
	
	/**
	 * Excluding the settings screen from recents keeps it out of the task list.
	 */
	private void openSettings() {
		Intent intent = new Intent(this, V15SpotsPrefsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra(V15SpotsPrefsActivity.EXTRA_SHOW_SETTINGS, true);
		startActivity(intent);
		
		if (finishOnStop) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops close() from calling finish on a destroyed activity.
		sInstance = null;
		SpotsSession.removeStateChangedListener(this);
	}

	/**
	 * While the main pager is on page 0, Next steps both inner pagers; at inner page 2 it moves
	 * the main pager to page 1 instead. Example: back page 1 sends both inner pagers to 2 and logs
	 * "page Phone", the page being left. On any other main page it falls through to onSkipLogin.
	 */
	public void onNext() {
		int mainPage = mainPager.getCurrentItem();
		int backPage = backPager.getCurrentItem();
		if (mainPage == 0) {
			
			if (backPage == 2) {
				mainPager.setCurrentItem(1);
			} else {
				backPager.setCurrentItem(backPage + 1);
				frontPager.setCurrentItem(backPage + 1);
			}
			
			// Track analytics
			AnalyticsUtil.trackEvent(mGaTracker, "Main FTUE", "Next clicked", "page " + getPageNameFromPosition(backPage));

		} else {
			onSkipLogin();
		}

	}
	
	/**
	 * The first call shows the login overlay. A second call, once the partial is visible, finishes
	 * and then opens the database and starts the service.
	 */
	protected void onSkipLogin() {
		final View partial = findViewById(R.id.login_partial);
		if (partial.getVisibility() == View.VISIBLE) {
			finish();
			SpotsApp.openDBAndStartService();
		} else {
			showLoginOverlay(false);
		}
	}

	/**
	 * Makes the partial, footer and panel visible, then fades them to alpha 1 while the main
	 * pager, and the indicator if present, fade to 0. It also hides the skip button and posts the
	 * database runnable.
	 */
	private void showLoginOverlay(boolean autoSignIn) {
		finishOnStop = autoSignIn;
		final View partial = findViewById(R.id.login_partial);
		partial.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		
		// Show the bottom panel
		showBottomPanel();

		mainAnimator = new AnimatorSet();
		// pageIndicator is assigned only through setIndicator, so it can still be null here.
		if (pageIndicator != null) {
			mainAnimator.playTogether(ObjectAnimator.ofFloat(partial, "alpha", 1), 
					ObjectAnimator.ofFloat(bottomPanel, "alpha", 1),
					ObjectAnimator.ofFloat(footerView, "alpha", 1),
					ObjectAnimator.ofFloat(mainPager, "alpha", 0),
					ObjectAnimator.ofFloat(pageIndicator, "alpha", 0));
		} else {
			mainAnimator.playTogether(ObjectAnimator.ofFloat(partial, "alpha", 1),
					ObjectAnimator.ofFloat(bottomPanel, "alpha", 1), 
					ObjectAnimator.ofFloat(footerView, "alpha", 1),
					ObjectAnimator.ofFloat(mainPager, "alpha", 0));
		}
		SpotAnimationUtils.startSimpleAnimation(mainAnimator, 300, new HideViewsOnAnimationEnd(this));
		
		skipButton.setVisibility(View.GONE);
		
		SpotsApp.post(new OpenDatabaseRunnable(this));
	}
	
	private void showBottomPanel() {
		// Set initial state
		final int translationY = SpotsApp.getIntValue(R.integer.transp_panel_translate_y);
		ViewHelper.setTranslationY(bottomPanel, translationY);
		bottomPanel.setVisibility(View.VISIBLE);
	}

	private void initMainPager() {
		mainPager = (ViewPager) findViewById(R.id.transparent_spots_pager);
		final FtuePagerAdapter adapter = new FtuePagerAdapter(this);
		mainPager.setAdapter(adapter);
		mainPager.setOnTouchListener(new PagerTouchForwarder(this));
		mainPager.setOnPageChangeListener(new FtuePageChangeListener(this));
		// Asks the parent chain not to intercept this pager's touch events.
		mainPager.requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * Precondition: initLoginPage must have run first, because loginPage is read here. Hiding
	 * topOverlay also stops the rescaled touch forwarding.
	 */
	public void initLoggedOutState(View loginPartial) {
		final TextView skipMessage = (TextView) loginPartial.findViewById(R.id.login_skip_message);
		skipMessage.setVisibility(View.GONE);
		
		// Hide the transparent overlay
		topOverlay.setVisibility(View.GONE);
		
		// Set up initial animation values for the spots panel
		ViewHelper.setTranslationY(bottomPanel, 20);
		bottomPanel.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(bottomPanel, 1);
		
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginPage.getLayoutParams();
		final int loggedOutTopMargin = SpotsApp.getIntValue(R.integer.login_top_margin_logged_out);
		params.topMargin = loggedOutTopMargin;
		
		// Show the bottom bar
		final View bottomBar = findViewById(R.id.tutorial_bottom_bar);
		bottomBar.setVisibility(View.VISIBLE);
	}
	
	public void initLoginPage(View loginPartial) {
		loginPage = (LoginPageView) loginPartial.findViewById(R.id.login_dialog);
		loginPage.init(this);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Close the splash screen
		SpotsSplashActivity.closeSplash();
		
		// Open the database and start the service
		if (ftueDone) {
			// When the tutorial is done, the database is opened on every resume; otherwise this
			// waits for the login overlay or a skip.
			SpotsApp.openDBAndStartService();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both adapters get three pages in the same order, so a given index means the same step in
	 * back and front.
	 */
	private void setupPagers(final View contentView) {
		backAdapter = new TutorialViewPagerAdapter(this, true);
		backAdapter.addPage(R.string.ftue_main_title_favorites, R.drawable.ftue_main_back_favorites_bg, 0, 0);
		backAdapter.addPage(R.string.ftue_main_title_phone, R.drawable.ftue_main_back_phone_bg, R.drawable.ftue_main_back_phone, 0);
		backAdapter.addPage(R.string.ftue_main_title_messages, R.drawable.ftue_main_back_phone_bg, R.drawable.ftue_main_back_sms_first, R.drawable.ftue_main_back_sms_second);

		frontAdapter = new TutorialViewPagerAdapter(this, true);
		frontAdapter.addPage(R.string.ftue_main_title_favorites, R.drawable.ftue_main_favorites_bg, R.drawable.menu_ic_favorites_active, 0);
		frontAdapter.addPage(R.string.ftue_main_title_phone, R.drawable.ftue_main_mobile_bg, R.drawable.ftue_main_phone, R.drawable.ftue_main_phone_shadow);
		frontAdapter.addPage(R.string.ftue_main_title_messages, R.drawable.ftue_main_sms_bg, R.drawable.ftue_main_sms_bottom, R.drawable.ftue_main_sms_top);

		backPager = (ViewPager) contentView.findViewById(R.id.popup_tutorial_back_pager);
		backPager.setAdapter(backAdapter);
		backPager.setHorizontalFadingEdgeEnabled(false);
		backPager.setFadingEdgeLength(0);
		backPager.setPageMargin(0);
		// A limit of 5 keeps all three pages attached. The animate methods reach pages through
		// getChildAt(0..2), which depends on that.
		backPager.setOffscreenPageLimit(5);
		
		frontPager = (ViewPager) contentView.findViewById(R.id.popup_tutorial_front_pager);
		frontPager.setAdapter(frontAdapter);
		frontPager.setHorizontalFadingEdgeEnabled(false);
		frontPager.setFadingEdgeLength(0);
		frontPager.setPageMargin(0);
		frontPager.setOffscreenPageLimit(5);
		
		backPager.requestDisallowInterceptTouchEvent(true);
		frontPager.requestDisallowInterceptTouchEvent(true);

		laptopImage = (ImageView) contentView.findViewById(R.id.ftue_laptop_image);
		loginImage = (ImageView) contentView.findViewById(R.id.ftue_login_image);

		// With the three pages added above, this is 2.
		lastPageIndex = backAdapter.getCount() - 1;

		titleView = (TextView) findViewById(R.id.ftue_title);
		subtitleView = (TextView) findViewById(R.id.ftue_subtitle);
		// The title starts visible and the subtitle hidden; animateTitles later fades one into the
		// other.
		ViewHelper.setAlpha(titleView, 1);
		ViewHelper.setAlpha(subtitleView, 0);

		titleView.setText(backAdapter.getPageData(0).mTitleResId);

		// The favorites animation is posted 500 ms later, so a page change can reach
		// animateFavorites(false) before the list exists.
		SpotsApp.postDelayed(new FavoritesAnimationRunnable(this), 500);

	}

	/**
	 * Slides the front page's first image from -300 px to 0 over 500 ms. The favorites list is
	 * built once on the first call; later calls reschedule its layout animation. Animating out
	 * hides the image and any list.
	 */
	public void animateFavorites(boolean animateIn) {
		TutorialPageView frontPageView = (TutorialPageView) frontPager.getChildAt(0);
		ImageView mobileUI = frontPageView.getFirstAnimatedImage();

		if (animateIn) {
			final int listTopMargin = SpotsApp.getIntValue(R.integer.mobile_margin_top);
			final int animOffset = -300;
			AnimatorSet anim = new AnimatorSet();
			ViewHelper.setTranslationX(mobileUI, animOffset);
			ViewHelper.setTranslationY(mobileUI, 0);
			mobileUI.getLayoutParams().height = listTopMargin;
			mobileUI.setVisibility(View.VISIBLE);

			// The list is added to the container with id mainPagerContainer inside the front page.
			// The cast below needs that container to be a RelativeLayout, or it throws
			// ClassCastException.
			if (favoritesList == null) {
				favoritesList = new ListView(this);
				ViewGroup pagerContainer = (ViewGroup) frontPageView.findViewById(R.id.mainPagerContainer);
				pagerContainer.addView(favoritesList);
				final RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) favoritesList.getLayoutParams();
				listParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				listParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listParams.topMargin = listTopMargin;
				favoritesList.setLayoutParams(listParams);
				favoritesList.setVerticalScrollBarEnabled(false);
				favoritesList.setHorizontalScrollBarEnabled(false);
				favoritesAdapter = new ServiceIconAdapter(this, this);
				favoritesList.setAdapter(favoritesAdapter);
				favoritesList.setLayoutAnimation(createLayoutAnimation(200));
			} else {
				favoritesList.setVisibility(View.GONE);
				// Replays the staggered entrance for the list's children on its next layout.
				favoritesList.scheduleLayoutAnimation();
			}

			// Start with the list hidden
			favoritesList.setVisibility(View.GONE);
			anim.play(ObjectAnimator.ofFloat(mobileUI, "translationX", animOffset, 0).setDuration(500));

			SpotAnimationUtils.startSimpleAnimation(anim, 0, new ShowViewOnAnimationEnd(this));

		} else {
			mobileUI.setVisibility(View.GONE);
			// Not built yet when the page changes before FavoritesAnimationRunnable has run.
			if (favoritesList != null) {
				favoritesList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Precondition: setIndicator must have been called, or pageIndicator is null and this throws.
	 */
	private void attachPageListener() {
		pageChangeListener = new PageTrackingListener(this);
		pageIndicator.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * Maps 0 to 3 to analytics names and returns null for any other position, which would be
	 * concatenated into labels as "null".
	 */
	public String getPageNameFromPosition(int position) {
		String pageName = null;
		switch(position) {
			case 0:
				pageName = "Favorites";
				break;
			case 1:
				pageName = "Phone";
				break;
			case 2:
				pageName = "Messages";
				break;
			case 3:
				pageName = "Login";
				break;
		}
		return pageName;
	}

	/**
	 * Over 300 ms the title fades out in 50 ms while the subtitle, given the new text, fades in
	 * and drops from one title height above to 0 in 250 ms, linearly. titleAnimating is set true
	 * here, and the end listener receives the resource id and index.
	 */
	public void animateTitles(final int index, final int titleResId) {
		mainAnimator = new AnimatorSet();
		ViewHelper.setAlpha(subtitleView, 0);

		subtitleView.setText(titleResId);

		titleAnimator = new AnimatorSet();
		// If the title has not been laid out, its height is 0 and the subtitle only fades, without
		// moving.
		titleAnimator.playTogether(ObjectAnimator.ofFloat(subtitleView, "alpha", 1), ObjectAnimator.ofFloat(subtitleView, "translationY", -titleView.getHeight(), 0));
		titleAnimator.setInterpolator(new LinearInterpolator());
		titleAnimator.setDuration(250);
		mainAnimator.playTogether(ObjectAnimator.ofFloat(titleView, "alpha", 0).setDuration(50), titleAnimator);
		titleAnimating = true;

		SpotAnimationUtils.startSimpleAnimation(mainAnimator, 300, new TitleAnimationEndListener(this, titleResId, index));

	}

	/**
	 * Uses page 1 of both pagers. Animating in blinks the speech bubble four times, eight 100 ms
	 * steps or 800 ms, then hands the hidden detail image, parked at -350 px, and the second
	 * height to SlideInAnimationListener.
	 */
	public void animatePhone(boolean animateIn) {
		TutorialPageView phone = (TutorialPageView) frontPager.getChildAt(1);
		ImageView mobileUI = phone.getFirstAnimatedImage();
		ImageView speechBubble = phone.getSecondAnimatedImage();
		TutorialPageView detailPhone = (TutorialPageView) backPager.getChildAt(1);
		ImageView mobileDetail = detailPhone.getFirstAnimatedImage();

		if (animateIn) {
			final int mobileHeight = SpotsApp.getIntValue(R.integer.first_mobile_height);
			final int secondMobileHeight = SpotsApp.getIntValue(R.integer.second_mobile_height);
			final int detailAnimateOffset = -350;
			
			mobileDetail.setVisibility(View.GONE);

			mobileUI.setVisibility(View.VISIBLE);
			speechBubble.setVisibility(View.VISIBLE);
			
			mobileUI.getLayoutParams().height = mobileHeight;
			speechBubble.getLayoutParams().height = mobileHeight;
			
			ViewHelper.setAlpha(speechBubble, 0);
			ViewHelper.setTranslationX(mobileDetail, detailAnimateOffset);
			AnimatorSet bubbleAnima = new AnimatorSet();
			bubbleAnima.playSequentially(ObjectAnimator.ofFloat(speechBubble, "alpha", 0, 1).setDuration(100),
					ObjectAnimator.ofFloat(speechBubble, "alpha", 1, 0).setDuration(100), 
					ObjectAnimator.ofFloat(speechBubble, "alpha", 0, 1).setDuration(100), 
					ObjectAnimator.ofFloat(speechBubble, "alpha", 1, 0).setDuration(100), 
					ObjectAnimator.ofFloat(speechBubble, "alpha", 0, 1).setDuration(100),
					ObjectAnimator.ofFloat(speechBubble, "alpha", 1, 0).setDuration(100), 
					ObjectAnimator.ofFloat(speechBubble, "alpha", 0, 1).setDuration(100),
					ObjectAnimator.ofFloat(speechBubble, "alpha", 1, 0).setDuration(100));
			SpotAnimationUtils.startSimpleAnimation(bubbleAnima, 0, new SlideInAnimationListener(this, mobileDetail, secondMobileHeight));

		} else {
			mobileDetail.setVisibility(View.GONE);
			mobileUI.setVisibility(View.VISIBLE);
			speechBubble.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses page 2 of both pagers and plays four steps in order: first email image scales 0 to 0.75
	 * (500 ms); main detail slides in (500 ms); top part grows (300 ms); second email image scales
	 * (500 ms). The total is 1800 ms.
	 */
	public void animateMessages(boolean animateIn) {
		TutorialPageView detailPhone = (TutorialPageView) frontPager.getChildAt(2);
		ImageView emailFirstImage = detailPhone.getFirstAnimatedImage();
		ImageView emailSecondImage = detailPhone.getSecondAnimatedImage();
		TutorialPageView detailPage = (TutorialPageView) backPager.getChildAt(2);
		ImageView detailPageSmur = detailPage.getSecondAnimatedImage();
		ImageView detailPageMain = detailPage.getFirstAnimatedImage();
		
		if (animateIn) {
			final int emailFirstImageTranslateY = SpotsApp.getIntValue(R.integer.email_first_image_translate_y);
			final int emailFirstTranslateX = SpotsApp.getIntValue(R.integer.email_first_image_translate_x);
			final int emailSecondTranslateY = SpotsApp.getIntValue(R.integer.email_second_image_translate_y);
			final int animTranslateX = SpotsApp.getIntValue(R.integer.email_anima_translate_x_reduction);
			final int phonePartBottomTranslateY = SpotsApp.getIntValue(R.integer.phone_part_bottom_translate_y);
			final int phonePartTopTranslateY = SpotsApp.getIntValue(R.integer.phone_part_top_translate_y);
			
			emailFirstImage.setVisibility(View.VISIBLE);
			emailSecondImage.setVisibility(View.VISIBLE);
			detailPageMain.setVisibility(View.VISIBLE);
			detailPageSmur.setVisibility(View.GONE);
			
			final AnimatorSet parallelSet = new AnimatorSet();
			final AnimatorSet parallelSetNew = new AnimatorSet();
			
			final AnimatorSet sequentialSet = new AnimatorSet();

			ViewHelper.setScaleX(emailFirstImage, 0);
			ViewHelper.setScaleY(emailFirstImage, 0);
			ViewHelper.setTranslationY(emailFirstImage, emailFirstImageTranslateY);
			ViewHelper.setTranslationX(emailFirstImage, emailFirstTranslateX);
			
			ViewHelper.setScaleX(emailSecondImage, 0);
			ViewHelper.setScaleY(emailSecondImage, 0);
			ViewHelper.setTranslationY(emailSecondImage, emailSecondTranslateY);
			ViewHelper.setTranslationX(emailSecondImage, animTranslateX);
			
			
			ViewHelper.setTranslationY(detailPageMain, phonePartBottomTranslateY);
			// Starts off screen at 70% of the display width to the left; for a 1080 px display
			// that is -756 px.
			ViewHelper.setTranslationX(detailPageMain, -SpotsApp.getDisplayWidth() * 0.7f);
			// Marked GONE a few lines above and visible again here, so it ends up shown at zero
			// vertical scale until the sequence grows it.
			detailPageSmur.setVisibility(View.VISIBLE);
			ViewHelper.setScaleY(detailPageSmur, 0);
			ViewHelper.setTranslationX(detailPageSmur, 0);
			// A pivot of 0 makes the scale grow downward from the top edge.
			ViewHelper.setPivotY(detailPageSmur, 0);
			ViewHelper.setTranslationY(detailPageSmur, phonePartTopTranslateY);
			

			parallelSet.playTogether(ObjectAnimator.ofFloat(emailFirstImage, "scaleX", 0, 0.75f).setDuration(500), 
					ObjectAnimator.ofFloat(emailFirstImage, "scaleY", 0, 0.75f).setDuration(500));
			parallelSetNew.playTogether(ObjectAnimator.ofFloat(emailSecondImage, "scaleX", 0, 0.75f).setDuration(500), 
					ObjectAnimator.ofFloat(emailSecondImage, "scaleY", 0, 0.75f).setDuration(500));
			
			sequentialSet.playSequentially(parallelSet, 
					ObjectAnimator.ofFloat(detailPageMain, "translationX", 0).setDuration(500), 
					ObjectAnimator.ofFloat(detailPageSmur, "scaleY", 0, 1).setDuration(300), 
					parallelSetNew);
			SpotAnimationUtils.startSimpleAnimation(sequentialSet, 0, new NoOpAnimationEndListener(this));
		
		} else {
			emailFirstImage.setVisibility(View.GONE);
			emailSecondImage.setVisibility(View.GONE);
			detailPageSmur.setVisibility(View.GONE);
			detailPageMain.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before currentPage is updated, since it compares the old page. With three pages,
	 * entering page 2 fades both images from 1 to 0, moving from 2 to 1 fades them back to 1, and
	 * any other move does nothing.
	 */
	public void animateLaptopAndLogin(int newPageIndex) {
		if (newPageIndex == backAdapter.getCount() - 1) {
			laptopAnimator = new AnimatorSet();
			laptopAnimator.playTogether(ObjectAnimator.ofFloat(laptopImage, "alpha", 1, 0),
					ObjectAnimator.ofFloat(loginImage, "alpha", 1, 0));
			SpotAnimationUtils.startSimpleAnimation(laptopAnimator, 500, new NoOpAnimationEndListener(this));
		} else if (currentPage == backAdapter.getCount() - 1 && newPageIndex == backAdapter.getCount() - 2) {
			laptopAnimator = new AnimatorSet();
			laptopAnimator.playTogether(ObjectAnimator.ofFloat(laptopImage, "alpha", 1), ObjectAnimator.ofFloat(loginImage, "alpha", 1));
			SpotAnimationUtils.startSimpleAnimation(laptopAnimator, 500, new NoOpAnimationEndListener(this));
		}
	}
	
	@Override
	public void onSuccessfulLogin() {
		super.onSuccessfulLogin();
		// Passing true sets finishOnStop, so the activity finishes once it is stopped.
		showLoginOverlay(true);
	}

	@Override
	protected void closeLoginDialog() {
		// The base class ends the attempt, so the sign-in buttons answer again.
		super.closeLoginDialog();
		SpotsApp.post(new HideViewRunnable(this));
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after finish so it sets this activity's exit fade; 0 means no enter animation for
		// what appears next.
		overridePendingTransition(0, R.anim.fade_out);
		
		final boolean appClosed = SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_APP_WAS_CLOSED, false);
		
		// Show the launcher FTUE again if the app wasn't closed and the FTUE wasn't done
		if (!appClosed && !ftueDone) {
			// The launcher tutorial is rescheduled only while it is unfinished and the app was not
			// marked closed; the label records whether the close button or back was used.
			final int restoreDelay = 5000;
			final String type = mCloseButtonClicked ? "Main FTUE close button" : "Main FTUE back";
			SpotsLauncherWindow.showFTUE(restoreDelay, true, type);
		}
	}

	@Override
	protected void showLoginDialog() {
		// closeLoginDialog hid the container after an earlier attempt.
		findViewById(R.id.main_container).setVisibility(View.VISIBLE);
		final View messageScreen = findViewById(R.id.login_message);
		messageScreen.setVisibility(View.VISIBLE);
		final ImageView connectingImage = (ImageView) findViewById(R.id.facebook_connecting_logo);
		// The cast below requires android_anim to be an animation-list drawable, or it throws
		// ClassCastException.
		connectingImage.setBackgroundResource(R.drawable.android_anim);

		final AnimationDrawable animation = (AnimationDrawable) connectingImage.getBackground();
		animation.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (finishOnStop) {
			finish();
		}
	}
	
	/**
	 * Does nothing when no instance is alive.
	 */
	public static void close() {
		if (sInstance != null) {
			sInstance.finish();
		}
	}
	
	// Accessors used by the listeners and adapters in unnamed
	public static boolean isFtueDone(FtueActivity a) {
		// These static accessors return the activity's live references, not snapshots.
		return a.ftueDone;
	}
	
	public static CirclePageIndicator getPageIndicator(FtueActivity a) {
		return a.pageIndicator;
	}
	
	public static void setIndicator(FtueActivity a, CirclePageIndicator indicator) {
		a.pageIndicator = indicator;
	}
	
	public static CirclePageIndicator getSecondIndicator(FtueActivity a) {
		return a.secondPageIndicator;
	}
	
	public static void setSecondIndicator(FtueActivity a, CirclePageIndicator indicator) {
		a.secondPageIndicator = indicator;
	}
	
	public static ViewPager getBackPager(FtueActivity a) {
		return a.backPager;
	}
	
	public static ViewPager getFrontPager(FtueActivity a) {
		return a.frontPager;
	}
	
	public static ViewPager getMainPager(FtueActivity a) {
		return a.mainPager;
	}
	
	public static void runSetupPagers(FtueActivity a, View contentView) {
		a.setupPagers(contentView);
	}
	
	public static void runAttachPageListener(FtueActivity a) {
		a.attachPageListener();
	}
	
	public static View getFooterView(FtueActivity a) {
		return a.footerView;
	}
	
	public static View getTouchLayer(FtueActivity a) {
		return a.topOverlay;
	}
	
	public static View getSkipButton(FtueActivity a) {
		return a.skipButton;
	}
	
	public static TextView getTitleView(FtueActivity a) {
		return a.titleView;
	}
	
	public static TextView getSubtitleView(FtueActivity a) {
		return a.subtitleView;
	}
	
	public static boolean isTitleAnimating(FtueActivity a) {
		return a.titleAnimating;
	}
	
	public static void setTitleAnimating(FtueActivity a, boolean animating) {
		a.titleAnimating = animating;
	}
	
	public static int getLastPageIndex(FtueActivity a) {
		return a.lastPageIndex;
	}
	
	public static boolean[] getPageFlags(FtueActivity a) {
		return a.pageFlags;
	}
	
	public static ListView getFavoritesList(FtueActivity a) {
		return a.favoritesList;
	}
	
	public static void openSettingsOf(FtueActivity a) {
		a.openSettings();
	}
	
    private View actionButton;
	
	private ListView favoritesList;
	private ServiceIconAdapter favoritesAdapter;
	
    /**
     * Each list child fades in over half the duration while sliding in from one own width to the
     * left over the full duration. A delay of 0.2 staggers starts: with 200 ms, child n begins at
     * n x 40 ms.
     */
    private LayoutAnimationController createLayoutAnimation(int duration) {
		final AnimationSet animSet = new AnimationSet(true);
		
		// Alpha
		final Animation alphaAnim = new AlphaAnimation(0, 1);
		// Integer division truncates odd durations, so 201 gives 100 ms.
		alphaAnim.setDuration(duration / 2);
		animSet.addAnimation(alphaAnim);
		
		// Translate
		final Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnim.setDuration(duration);
		animSet.addAnimation(translateAnim);
		
		return new LayoutAnimationController(animSet, 0.2f);
	}
    
	@Override
	public String getAnalyticsLoginCategory() {
		// Same ftueDone flag that routes openThirdLink, so settings clicks and skips are filed
		// under matching categories.
		return ftueDone ? "Login Again" : "First Login";
	}
}
