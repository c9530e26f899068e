package com.obvanex.spots.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.LauncherBackgroundActivity;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.data.SpotsFeedAction;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.data.SpotsFeedRecordType;
import com.obvanex.spots.data.SpotsFeedsManager;
import com.obvanex.spots.data.SpotsFeedsProviderFactory;
import com.obvanex.spots.data.SpotsFeedTypes;
import com.obvanex.spots.data.SpotsLauncherConfig;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.utils.CustomActionsMenu;
import com.obvanex.spots.ui.utils.OverlayActionsMenu;
import com.obvanex.spots.ui.utils.RelativeLayoutWithBack;
import com.obvanex.spots.ui.utils.RelativeLayoutWithBack.IOnBackClickedListener;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.util.images.ImageUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

import unnamed.DelayedInitTask;
import unnamed.LauncherSlideRunnable;
import unnamed.LauncherShowEndListener;
import unnamed.LauncherFadeInRunnable;
import unnamed.LauncherActionMenuCallback;
import unnamed.LauncherHideEndListener;
import unnamed.ResetOverlayTask;
import unnamed.FtueNextClickListener;
import unnamed.FtueCloseClickListener;
import unnamed.LongPressTask;
import unnamed.FtueTextFadeCallback;
import unnamed.FtueTitleFadeCallback;
import unnamed.LiveCallEventListener;
import unnamed.BackgroundInitTask;
import unnamed.OverlayTouchListener;
import unnamed.LiveCallCloseTask;
import unnamed.BackClickListener;
import unnamed.HideAnimationEndListener;
import unnamed.DelayedOverlayPullTask;
import unnamed.OverlayGestureListener;
import unnamed.LauncherInstanceHolder;

/**
 * The fragment gets this object as both its events listener and its data-ready listener, so it
 * calls back into onAnimateInComplete, onAnimateOutComplete, onWebSearchClicked,
 * onHintAnimationComplete and onLauncherDataReady.
 */
public class SpotsLauncherWindow implements BaseItemHolder.ItemHolderContainer,
		CustomLauncherFragmentEx.LauncherDataReadyListener, CustomLauncherFragmentEx.LauncherEventListener {

	/**
	 * Milliseconds for the main-window slide used by hide and by closing the tutorial.
	 */
	public static final int DEFAULT_LAUNCHER_ANIMATION_DURATION = 350;
	private boolean launcherEnabled = false;
	private boolean handleHidden = false;
	/**
	 * 0 and 1 both put the handle on the left edge and differ only in the fragment's entry
	 * animation (bottom or left); 2 puts it on the right edge and mirrors the x maths through
	 * edgeX.
	 */
	private int launcherPosition = 0;
	/**
	 * Handle size in dp, read from the size resources; handleWidth holds the same size converted
	 * to pixels.
	 */
	private int handleSize = 0;
	public boolean actionsMenuOpen = false;

	/**
	 * On tutorial page 0 the finger must get past this many categories (ftueFurthestCategory above
	 * 2, that is, onto favorites) before the page counts as done.
	 */
	private static final int NUM_TABS_FOR_FTUE = 2;
	private static final String GA_CATEGORY = "New Launcher";

	private ViewGroup launcherRoot;
	private RelativeLayoutWithBack mainLayout;
	private ViewGroup mainContainer;
	private SpotOverlay overlay;
	private SpotOverlay animationOverlay;
	private View backdrop;
	private ViewGroup categoriesContainer;
	private CustomLauncherFragmentEx launcherFragment;
	private CustomActionsMenu actionsMenu;

	private View ftueView;
	private int ftueMargin;
	private boolean ftuePageFinished;

	/**
	 * Pixel width of the visible strip. Both windows are this much wider than the display, so the
	 * strip can stick out beyond the panel.
	 */
	private int handleWidth = 0;
	private int defaultDuration = 400;

	private WindowManager windowManager;

	/**
	 * Raw y of the last ACTION_DOWN, the centre of the half-item band that keeps a drag
	 * horizontal.
	 */
	private int touchStartY;

	private VelocityTracker velocityTracker;
	private Vibrator vibrator;
	/**
	 * Category views in the order they are added: apps, contacts, favorites, search. Index 3 is
	 * treated as search, and the layout and hit-test skip the last entry.
	 */
	ArrayList<SpotCategoryActionUI> categoryActions;

	private boolean touchDown;
	protected boolean mMovingPullHandleHorizontally;
	public boolean mOverlayCanMoveVertically;
	private boolean movingPullHandleVertically;
	private Runnable longPressRunnable;
	private boolean hiding;

	private boolean overlayFlinging;
	/**
	 * -1 means no category; otherwise an index into categoryActions.
	 */
	private int selectedCategoryIndex;
	/**
	 * Window y of the strip; -9999 is the preference default meaning no position has been stored
	 * yet, and setupWindowViews replaces it with a centred value.
	 */
	private int overlayY;
	/**
	 * Edge x at which only the strip shows: minus the display width, so a strip window as wide as
	 * the display plus handleWidth ends exactly at handleWidth.
	 */
	private int hiddenX;
	/**
	 * One hundredth of the distance between the first two category enter positions; it turns
	 * finger travel into progress.
	 */
	private float xEnterStep;
	private boolean overlayAnimating;
	private int itemSize = 130;
	private boolean categoriesVisible;
	private int categoriesOffsetX;
	/**
	 * A touchX, in edge terms, beyond which a horizontal drag shows the categories.
	 */
	private int flingThreshold = 50;
	/**
	 * Like itemSize, replaced from resources in initialize.
	 */
	private int handleOffset = 30;
	private GestureDetector gestureDetector;

	private boolean ftueActive;

	/**
	 * -1 before the first page; showFtuePage moves it up through 0 to 3.
	 */
	private int ftuePage = -1;
	/**
	 * One past the furthest category reached on tutorial page 0; the category at this index is the
	 * one drawn at full alpha.
	 */
	private int ftueFurthestCategory = -1;

	private boolean ftueStarted = false;
	private boolean ftueEnded = false;
	private DisplayImageOptions displayOptions;
	private SpotBitmapProcessor bitmapProcessor;
	private AndroidEventListener<LiveCallDataEvent> liveCallListener;
	private Context m_context;
	private IOnBackClickedListener backClickListener;

	private SpotsLauncherWindow() {
	}

	/**
	 * For LauncherInstanceHolder, which passes null.
	 */
	public SpotsLauncherWindow(LauncherInstanceHolder holder) {
		this();
	}

	/**
	 * Every static entry point goes through this single instance held by LauncherInstanceHolder.
	 */
	private static SpotsLauncherWindow getInstance() {
		return LauncherInstanceHolder.getInstance();
	}

	/**
	 * Must run before the other static methods, since they read the windows and context it sets
	 * up.
	 */
	public static void init(Context context) {
		getInstance().initialize(context);
	}

	/**
	 * Show the FTUE unless it is only wanted when not yet started and it already was
	 */
	public static void showFTUE(final int delay, boolean startIfEnded, final String from) {
		final SpotsLauncherWindow launcherWindow = getInstance();

		// Example: after the tutorial has started once, showFTUE(0, true, ...) does nothing, while
		// showFTUE(0, false, ...) shows it again.
		if (!startIfEnded || !launcherWindow.ftueStarted) {
			launcherWindow.showFtue(delay, from);
		}
	}

	/**
	 * Removes both windows and unregisters the feed providers; isLauncherCreated is false
	 * afterwards.
	 */
	public static void destroy() {
		getInstance().removeWindowsAndProviders();
	}

	public static void backgroundActivityCreated() {
	}

	public static void setCurrentscreenOrientation(int orientation) {

		SpotsLauncherWindow launcherWindow = getInstance();
		if (isLauncherCreated()) {
			// Any orientation other than portrait hides the panel and the strip. Returning to
			// portrait brings the strip back only if the launcher is enabled, and it leaves the
			// panel closed.
			if (orientation != Configuration.ORIENTATION_PORTRAIT) {

				// hide main window if not in portrait
				if (launcherWindow.launcherRoot.getVisibility() == View.VISIBLE) {
					hide(false, false, null);
				}
				launcherWindow.hideOverlay();
			} else {
				if (launcherWindow.launcherEnabled) {
					launcherWindow.showOverlay();
				}
			}
		}
	}

	public static boolean animateInside(String key) {
		return getInstance().selectCategory(key);
	}

	public static void show() {
		SpotsLauncherWindow launcherWindow = getInstance();
		// Makes the existing launcher window visible without animation; if no windows exist it
		// only logs.
		if (launcherWindow != null && isLauncherCreated()) {
			launcherWindow.launcherRoot.setVisibility(View.VISIBLE);
			// A view inside the panel, such as the search box, keeps the focus it holds.
			if (!launcherWindow.mainContainer.hasFocus())
				launcherWindow.mainContainer.requestFocus();
		} else {
			Log.w("SpotsLauncherWindow", "show called when launcher is null??? How the hell did we got here?");
		}
	}

	/**
	 * Order matters here. Services and preferences are read first, setHandleSize must store
	 * handleSize before setupLauncher turns it into handleWidth, and the windows are built only
	 * when the launcher is active and no overlay exists yet.
	 */
	private void initialize(final Context context) {
		m_context = context;
		initServices();

		ftueStarted = SpotsPrefsManager.getPref(SpotsPrefsManager.LAUNCHER_FTUE_STARTED, false);
		ftueEnded = SpotsPrefsManager.getPref(SpotsPrefsManager.LAUNCHER_FTUE_ENDED, false);
		launcherEnabled = SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_ENABLE_LAUNCHER, true);
		handleHidden = SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE, false);
		overlayY = SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_OVERLAY_Y_POSITION, -9999);
		itemSize = m_context.getResources().getInteger(R.integer.overlay_item_size);
		categoriesOffsetX = m_context.getResources().getInteger(R.integer.categories_translation_x);
		handleOffset = m_context.getResources().getInteger(R.integer.move_handle_offset);

		boolean googleNowActivated = AndroidUtils.isGoogleNowInstalledAndActivated(context);
		// The position preference is stored as a string. A missing or unparsable value falls back
		// to 1 when the AndroidUtils check above is true, and to 0 otherwise.
		try {
			launcherPosition = Integer.parseInt(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_LAUNCHER_POSITION,
					googleNowActivated ? "1" : "0"));
		} catch (Exception e) {
			launcherPosition = googleNowActivated ? 1 : 0;
		}
		int handlesize = 1;
		// Any parse failure keeps size 1, the normal handle.
		try {
			handlesize = Integer.parseInt(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE, "1"));
		} catch (Exception e) {
		}
		setHandleSize(handlesize);

		initDisplayOptions();

		boolean active = SpotsPrefsManager.getPref(SpotsPrefsManager.LAUNCHER_IS_ACTIVE, true);
		if (active && !isLauncherCreated()) {
			registerFeedProviders();
			setupLauncher();
		}

		// DelayedInitTask is posted through SpotsApp with a 500 ms delay, after the windows above
		// exist.
		SpotsApp.postDelayed(new DelayedInitTask(this), 500);
	}

	private void initServices() {
		windowManager = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
		vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
		// A single long-press task is created here and reused: each press posts it, and moves or
		// the release remove it.
		longPressRunnable = new LongPressTask(this);
	}

	private static void registerFeedProviders() {
		SpotsFeedsManager.registerFeedProvider(SpotsFeedTypes.FEED_TYPE_APPS, SpotsFeedsProviderFactory.getProvider(SpotsFeedTypes.FEED_TYPE_APPS));
		SpotsFeedsManager.registerFeedProvider(SpotsFeedTypes.FEED_TYPE_CONTACTS, SpotsFeedsProviderFactory.getProvider(SpotsFeedTypes.FEED_TYPE_CONTACTS));
		SpotsFeedsManager.registerFeedProvider(SpotsFeedTypes.FEED_TYPE_FAVORITES, SpotsFeedsProviderFactory.getProvider(SpotsFeedTypes.FEED_TYPE_FAVORITES));
	}

	private void initDisplayOptions() {
		bitmapProcessor = new SpotBitmapProcessor();
		// Images fade in over 300 ms.
		displayOptions = ImageUtils.getSimpleSpotDisplayOptionsBuilder().displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * The orientation call must come last: getContext reads the overlay's context, so the strip
	 * window has to exist first.
	 */
	private void setupLauncher() {
		inflateLauncherViews();
		setupWindowViews();
		setupTouchHandling();
		setCurrentscreenOrientation(getContext().getResources().getConfiguration().orientation);
	}

	private void setupTouchHandling() {
		liveCallListener = new LiveCallEventListener(this);
		SpotsBackgroundThread.post(new BackgroundInitTask(this));

		// Its answer for each event reaches onTouchSpotSearchOverlay as consumed, which on release
		// chooses between opening and returning the strip.
		gestureDetector = new GestureDetector(m_context, new OverlayGestureListener(this, null));

		OverlayTouchListener touchListener = new OverlayTouchListener(this);
		if (overlay != null) {
			overlay.setOnTouchListener(touchListener);
		}

		setupBackListener();
	}

	/**
	 * Does nothing while no category is selected. Otherwise it shows the fragment, passes it the
	 * category key and colour, animates it in from outside the screen over 200 ms, and logs an
	 * Open event.
	 */
	private void openSelectedCategory() {
		if (selectedCategoryIndex != -1) {

			SpotCategoryActionUI action = categoryActions.get(selectedCategoryIndex);

			launcherFragment.setVisibility(View.VISIBLE);
			launcherFragment.setSelectedCategory(action.getKey(),
					getCategoryBackgroundColor(selectedCategoryIndex));
			launcherFragment.animateInside(CustomLauncherFragmentEx.EAnimateFromTypes.OUTSIDE_OF_SCREEN, 200, true);

			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), GA_CATEGORY, "Open", action.getKey());
		}
	}

	/**
	 * Scans from the second-to-last category downward, so search (the last) is never hit and the
	 * rightmost enter position the finger has passed wins. Example with enter positions 100, 440
	 * and 780: x 500 gives 1, x 800 gives 2, and x 90 or exactly 100 gives -1.
	 */
	private int findCategoryIndexAt(float xPos) {
		for (int i = categoryActions.size() - 2; i >= 0; i--) {
			SpotCategoryActionUI category = categoryActions.get(i);

			if (xPos > category.getXEnterPosition()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Spreads every category except the last over the width to the right of categoriesOffsetX in
	 * thirds, and records each one's enter position. Example: display 1080, offset 60 and
	 * handleWidth 40 give avgWidth 340, x values 60, 400 and 740, and enter positions 100, 440 and
	 * 780, so xEnterStep is 3.4.
	 */
	private void layoutCategories(int touchY) {
		int avgWidth = (SpotsApp.getDisplayWidth() - categoriesOffsetX) / 3;
		for (int i = 0; i < categoryActions.size() - 1; i++) {

			SpotCategoryActionUI action = categoryActions.get(i);

			int x = categoriesOffsetX + i * avgWidth;
			// On the right edge each icon is mirrored to display width minus item size minus x, so
			// the first category sits nearest the right-hand handle.
			ViewHelper.setTranslationX(action, launcherPosition == 2 ? SpotsApp.getDisplayWidth() - itemSize - x : x);
			ViewHelper.setAlpha(action, 1.0f);

			// Enter positions are in edge terms, like touchX, so hit-testing works on either edge
			// without mirroring.
			action.setXEnterPosition(x + handleWidth);
		}

		xEnterStep = ((float) categoryActions.get(1).getXEnterPosition() - categoryActions.get(0).getXEnterPosition())
				/ 100;

		// place the categories container vertically
		ViewHelper.setTranslationY(categoriesContainer, touchY + itemSize / 2 - itemSize / 2);
		// The container starts transparent and fades to full alpha over 300 ms.
		ViewHelper.setAlpha(categoriesContainer, 0);
		categoriesContainer.setVisibility(View.VISIBLE);

		// animate just the alpha, since we are already there
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(ObjectAnimator.ofFloat(categoriesContainer, "alpha", 0, 1));

		animatorSet.setDuration(300);
		animatorSet.start();

		categoriesVisible = true;
	}

	/**
	 * Only zeroes the container alpha; the views stay laid out and VISIBLE. With categoriesVisible
	 * false, the next horizontal drag lays them out again.
	 */
	private void hideCategories() {
		ViewHelper.setAlpha(categoriesContainer, 0.0f);
		categoriesVisible = false;
	}

	/**
	 * Only creates views; nothing is attached to a window until setupWindowViews. The fragment
	 * gets its feed UI data from SpotsLauncherConfig.
	 */
	private void inflateLauncherViews() {
		launcherRoot = (ViewGroup) LayoutInflater.from(m_context).inflate(R.layout.spots_launcher, null);

		mainLayout = (RelativeLayoutWithBack) launcherRoot.findViewById(R.id.spots_launcher_root_layout);
		mainContainer = (ViewGroup) launcherRoot.findViewById(R.id.spots_launcher_main);
		backdrop = launcherRoot.findViewById(R.id.spots_launcher_backdrop);

		// Two strip instances: the first lives in its own small window and takes the touches, and
		// the second is drawn inside the launcher window and is what the slide and open animations
		// move.
		overlay = new SpotOverlay(m_context, itemSize);
		animationOverlay = new SpotOverlay(m_context, itemSize);
		animationOverlay.setVisibility(View.GONE);
		categoriesContainer = (ViewGroup) launcherRoot.findViewById(R.id.spots_launcher_categories_container);

		categoryActions = new ArrayList<SpotCategoryActionUI>();

		launcherFragment = new CustomLauncherFragmentEx(m_context, null, itemSize);
		launcherFragment.setEventsListener(this);

		SpotsLauncherConfig config = new SpotsLauncherConfig(m_context);
		launcherFragment.initFeedsUIData(config.getFeedUIData());
	}

	private void setupWindowViews() {
		// handleWidth must be set before the windows are added, since both window widths and the
		// fragment's right margin use it.
		handleWidth = AndroidUtils.getDpToPx(handleSize);

		addLauncherWindow();
		hiddenX = -SpotsApp.getDisplayWidth();

		// Example: a display height of 1920 and an item size of 130 centre the strip at 895.
		if (overlayY == -9999) {
			overlayY = (SpotsApp.getDisplayHeight() - itemSize) / 2;
		}

		if (overlay != null) {
			WindowManager.LayoutParams lp = createOverlayLayoutParams();

			windowManager.addView(overlay, lp);

			// The launcher window sits at x 0, so translating the copy by the strip window's x and
			// y lines it up over the real strip on screen.
			mainContainer.addView(animationOverlay);
			overlay.setBkColor(getCategoryBackgroundColor(-1));

			ViewGroup.LayoutParams animLP = animationOverlay.getLayoutParams();
			animLP.width = lp.width;
			animLP.height = lp.height;
			ViewHelper.setTranslationX(animationOverlay, lp.x);
			ViewHelper.setTranslationY(animationOverlay, lp.y);

		}

		// Added after the overlay copy, so it draws above it in the RelativeLayout; it stays GONE
		// until a category opens.
		mainContainer.addView(launcherFragment);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) launcherFragment.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		// Leaves handleWidth free on the right, as wide as the window's extra strip.
		lp.rightMargin = handleWidth;
		launcherFragment.setVisibility(View.GONE);

		// This order fixes the indexes: 0 apps, 1 contacts, 2 favorites, 3 search. Search starts
		// GONE and is made visible only by tutorial page 1.
		addCategory("apps", R.drawable.spots_category_apps, R.drawable.spots_category_apps_text);
		addCategory("contacts", R.drawable.spots_category_contacts, R.drawable.spots_category_contacts_text);
		addCategory("favorites", R.drawable.spots_category_favorites, R.drawable.spots_category_favorites_text);
		addCategory("search", R.drawable.spots_category_search, R.drawable.spots_category_search_text);

	}

	/**
	 * Each icon is itemSize square and starts at 0.7 alpha; layoutCategories raises it to full
	 * alpha.
	 */
	private void addCategory(String key, int actionIconResId, int categoryIconResId) {
		SpotCategoryActionUI actionView = new SpotCategoryActionUI(m_context, null, key, actionIconResId,
				categoryIconResId);
		categoryActions.add(actionView);
		categoriesContainer.addView(actionView);

		if (key.equals("search")) {
			actionView.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams lp = actionView.getLayoutParams();
		lp.width = itemSize;
		lp.height = itemSize;
		ViewHelper.setAlpha(actionView, 0.7f);
	}

	/**
	 * The panel window is a TYPE_PHONE system window that spans the display plus handleWidth and
	 * starts GONE. The flags set below replace the ones passed to the constructor.
	 */
	private void addLauncherWindow() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

		// With gravity LEFT and x 0 the panel is pinned to the left screen edge, and the extra
		// handleWidth extends past the right edge.
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.LEFT;

		// Set focus stuff so we can catch the back button
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		// The flags above leave out FLAG_NOT_FOCUSABLE, so this window can take focus;
		// FLAG_NOT_TOUCH_MODAL passes touches outside it to the windows behind, and
		// SOFT_INPUT_STATE_VISIBLE asks for the keyboard when it gains focus.
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

		lp.width = SpotsApp.getDisplayWidth() + handleWidth;
		windowManager.addView(launcherRoot, lp);
		launcherRoot.setVisibility(View.GONE);

		launcherFragment.setAnimateFromPosition(getAnimateFromPosition());
	}

	/**
	 * Builds the strip window's layout: width display plus handleWidth, height itemSize, y
	 * overlayY. Example with display 1080 and handleWidth 40: the left edge uses x -1080, so the
	 * window spans -1080 to 40 and only 0 to 40 shows; the right edge uses x 1040, spanning 1040
	 * to 2160 with 1040 to 1080 showing.
	 */
	private WindowManager.LayoutParams createOverlayLayoutParams() {
		int displayHeight = SpotsApp.getDisplayHeight();
		int displayWidth = SpotsApp.getDisplayWidth();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
		// FLAG_NOT_FOCUSABLE keeps the strip from taking key focus from the app underneath, and
		// FLAG_NOT_TOUCH_MODAL lets touches outside it reach other windows.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		lp.width = displayWidth + handleWidth;
		lp.height = itemSize;

		switch (launcherPosition) {
		case 0:
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.x = -displayWidth;
			lp.y = overlayY;
			break;
		case 2:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.x = displayWidth - handleWidth;
			lp.y = overlayY;
			break;
		}
		return lp;
	}

	public void processLiveCallEvent(LiveCallDataEvent event) {
		// Idle and off-hook call states are ignored.
		if (event.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			// a call is ringing, so let's close the launcher
			SpotsApp.post(new LiveCallCloseTask(this));
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb (API 11) on, so older versions use
	 * CLEAR_TOP. NEW_TASK is required because the activity is started from a context that is not
	 * an activity.
	 */
	private void startBackgroundActivity() {
		Intent intent = new Intent(m_context, LauncherBackgroundActivity.class);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}

		SpotsApp.get().startActivity(intent);
	}

	private void setupBackListener() {
		// The back listener is created once, and set on the layout inflated by each init.
		if (backClickListener == null) {
			backClickListener = new BackClickListener(this);
		}
		mainLayout.setOnBackListener(backClickListener);
	}

	/**
	 * Does nothing unless showActionsMenu opened a menu, and it resets the flag so a second call
	 * does nothing.
	 */
	public void closeActionsMenu() {
		if (actionsMenuOpen) {
			actionsMenu.close();
			actionsMenuOpen = false;
		}
	}

	/**
	 * Slides the main container one display width to the left over duration ms;
	 * HideAnimationEndListener gets this instance when the slide ends. The copy's handle stays
	 * hidden during the slide until closeMainWindow shows it again. Close analytics are sent only
	 * for a non-empty action.
	 */
	public void hideMainWindow(int duration, String action, boolean animationComplete) {
		hiding = true;

		closeActionsMenu();

		animationOverlay.showHandle(false);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(ObjectAnimator.ofFloat(mainContainer, "translationX", -SpotsApp.getDisplayWidth()));

		animatorSet.setDuration(duration);

		SpotAnimationUtils.startSimpleAnimation(animatorSet, duration, new HideAnimationEndListener(this));

		if (!TextUtils.isEmpty(action)) {
			trackCloseAnalytics(action);
		}
	}

	/**
	 * Returns the panel to its resting state: translation back to 0 so the next open starts in
	 * place, every launcher view GONE, keyboard closed and search cancelled. The strip comes back
	 * only in portrait, matching setCurrentscreenOrientation, and with animationComplete false the
	 * background activity is finished as well.
	 */
	protected void closeMainWindow(boolean animationComplete) {
		closeActionsMenu();

		ViewHelper.setTranslationX(mainContainer, 0);

		animationOverlay.showHandle(true);

		mainContainer.setVisibility(View.GONE);
		launcherFragment.setVisibility(View.GONE);
		animationOverlay.setVisibility(View.GONE);
		launcherRoot.setVisibility(View.GONE);

		launcherFragment.closeKeyboard();

		if (m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			overlay.setVisibility(View.VISIBLE);
		}

		launcherFragment.cancelSearch();

		if (!animationComplete) {
			LauncherBackgroundActivity.finishActivity();
		}
	}

	// ------------------ Touch handling stuff -------------------

	private void handleOverlayRelease(boolean playAnimation) {
		// Returns the strip to rest after a gesture, and does nothing before the windows exist.
		// overlayAnimating is set here and blocks ACTION_MOVE until it is cleared through
		// setOverlayAnimating.
		if (overlay == null) {
			return;
		}

		overlayAnimating = true;

		int[] position = new int[2];
		overlay.getLocationOnScreen(position);

		// edgeX turns the screen x into an edge x, so one comparison serves both edges. Only a
		// strip already left of hiddenX, as resetOverlay leaves it with overCategory true, slides
		// straight to hidden; any other position goes through DelayedOverlayPullTask 100 ms later.
		boolean slideToHidden = edgeX(position[0]) < hiddenX;

		// if this is ftue, we have no window visible
		if (!ftueActive) {
			setMainWindowVisible(false);
		}
		showOverlayForCategory(-1, playAnimation);

		// With the handle hidden, LauncherSlideRunnable runs instead of either path.
		if (!handleHidden) {
			if (slideToHidden) {
				slideOverlayToHidden(playAnimation);
			} else {
				Runnable r = new DelayedOverlayPullTask(this, playAnimation);

				SpotsApp.postDelayed(r, 100);
			}
		} else {
			Runnable r = new LauncherSlideRunnable(this);

			SpotsApp.postDelayed(r, 100);
		}
	}

	/**
	 * The strip window jumps to hiddenX at once, while the copy in the launcher window animates to
	 * the same screen x over 300 ms. LauncherShowEndListener gets playAnimation when that
	 * animation ends.
	 */
	private void slideOverlayToHidden(boolean playAnimation) {
		// we are hiding the handle below the category overlay, so when it slides, it isn't seen.
		// when it's finished, show it again
		overlay.setVisibility(View.INVISIBLE);
		moveOverlayHorizontally(hiddenX);
		SpotAnimationUtils.animateToX(animationOverlay, edgeX(hiddenX), 300, new LauncherShowEndListener(this, playAnimation));
	}

	private void doNothing() {

	}

	/**
	 * Finds the category by key and opens it as if the strip had been flung, without a motion
	 * event. Returns false for an unknown key or before any categories exist. For search,
	 * categoriesOpen is true, which sets index 3, the index search already has.
	 */
	private boolean selectCategory(String key) {

		if (categoryActions == null || categoryActions.isEmpty()) {
			return false;
		}

		// search for this category
		int index = 0;
		for (SpotCategoryActionUI action : categoryActions) {
			if (action.getKey().equals(key)) {
				// we found it!

				selectedCategoryIndex = index;

				animationOverlay.setVisibility(View.VISIBLE);
				setMainWindowVisible(true);

				onOverlayFling(null, key.equals("search"));

				return true;
			}
			index++;
		}

		return false;
	}

	@Override
	public void onWebSearchClicked(String searchTerm) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, searchTerm);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_context.startActivity(intent);
		AndroidUtils.closeKeyboardAsync(m_context, launcherFragment);
		hide(true, true, null);
	}

	/**
	 * Any position other than 1 or 2 animates from the bottom.
	 */
	private int getAnimateFromPosition() {
		int animateFrom = CustomLauncherFragmentEx.ANIMATE_FROM_BOTTOM;
		if (launcherPosition == 0) {
			animateFrom = CustomLauncherFragmentEx.ANIMATE_FROM_BOTTOM;
		} else if (launcherPosition == 1) {
			animateFrom = CustomLauncherFragmentEx.ANIMATE_FROM_LEFT;
		} else if (launcherPosition == 2) {
			animateFrom = CustomLauncherFragmentEx.ANIMATE_FROM_RIGHT;
		}
		return animateFrom;
	}

	@Override
	public void onAnimateInComplete() {
		// Runs once the fragment has animated in: focus moves to the container, the fragment is
		// told it has entered, and the background activity starts.
		mainContainer.requestFocus();

		launcherFragment.entered();
		startBackgroundActivity();
	}

	@Override
	public void onAnimateOutComplete() {
		// Closes with animationComplete false, so the background activity is finished too, and
		// then posts LauncherFadeInRunnable.
		closeMainWindow(false);

		SpotsApp.post(new LauncherFadeInRunnable(this));
	}

	/**
	 * The overlay doubles as the created flag: the windows and the live-call listener are removed
	 * only when it is set, and nulling it makes isLauncherCreated false afterwards. The feed
	 * providers are unregistered either way.
	 */
	private void removeWindowsAndProviders() {
		if (overlay != null) {
			SpotsDataManager.removeAndroidEventListener(liveCallListener, LiveCallDataEvent.class);
			windowManager.removeView(launcherRoot);
			windowManager.removeView(overlay);
			overlay = null;
			launcherRoot = null;
			launcherFragment = null;
		}

		SpotsFeedsManager.unregisterFeedProvider(SpotsFeedTypes.FEED_TYPE_APPS);
		SpotsFeedsManager.unregisterFeedProvider(SpotsFeedTypes.FEED_TYPE_CONTACTS);
		SpotsFeedsManager.unregisterFeedProvider(SpotsFeedTypes.FEED_TYPE_TOPHITS);
		SpotsFeedsManager.unregisterFeedProvider(SpotsFeedTypes.FEED_TYPE_GAMES);
		SpotsFeedsManager.unregisterFeedProvider(SpotsFeedTypes.FEED_TYPE_FAVORITES);
	}

	@Override
	public void onHintAnimationComplete() {
		// Hides the whole launcher window once the fragment's hint animation ends.
		launcherRoot.setVisibility(View.GONE);
	}

	private void trackCloseAnalytics(String action) {
		// Sends a Close event with the selected category's key when there is one, then a Close
		// action event carrying the action.
		if (selectedCategoryIndex != -1) {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), GA_CATEGORY, "Close", categoryActions
					.get(selectedCategoryIndex).getKey());
		}
		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), GA_CATEGORY, "Close action", action);
	}

	// GA for action click
	public static void reportActionAnalytics(String key, SpotsFeedRecord item, int actionIdx) {
		SpotsLauncherWindow o = getInstance();

		o.trackActionClick(key, item, actionIdx);
	}

	/**
	 * Sends up to three events. The first is Click with the category key. The second is Item click
	 * with the record type and an extra of search or list, replaced by missed for a contact of
	 * priority 2, recent for an app of priority above 3, or null for a web record. The third goes
	 * only to favorites, contacts and apps, under that feed name with the action's type. Example:
	 * an app of priority 4 clicked from the list reports recent and its title, while contacts send
	 * an empty title.
	 */
	private void trackActionClick(String key, SpotsFeedRecord item, int actionIdx) {

		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), GA_CATEGORY, "Click", key);

		String feedCategory = "";
		String itemTitle = "";
		SpotsFeedAction action = item.getAction(actionIdx);
		String type = item.getType();
		String extra = launcherFragment.isSearchActive() ? "search" : "list";
		if (type.equals(SpotsFeedRecordType.FAVORITE)) {
			feedCategory = "Favorites";
			itemTitle = item.getTitle();
		} else if (type.equals(SpotsFeedRecordType.CONTACT)) {
			feedCategory = "Contacts";

			if (item.getPriority() == 2) {
				extra = "missed";
			}
		} else if (type.equals(SpotsFeedRecordType.APP)) {
			feedCategory = "Apps";
			itemTitle = item.getTitle();

			if (item.getPriority() > 3) {
				extra = "recent";
			}
		} else if (type.equals(SpotsFeedRecordType.WEB)) {
			extra = null;
		}

		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Item click", item.getType(), extra);

		if (!TextUtils.isEmpty(feedCategory)) {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), feedCategory, action.getType(), itemTitle);
		}

	}

	public static void editSpotFromView(final String actionKey, View button, SpotsFeedRecord itemData) {
		getInstance().showActionsMenu(actionKey, button, itemData);
	}

	/**
	 * Builds a new menu on each call from the record's actions starting at index 1, so action 0
	 * never appears. LauncherActionMenuCallback gets the record and key, and actionsMenuOpen lets
	 * closeActionsMenu close the menu later.
	 */
	private void showActionsMenu(final String actionKey, View button, SpotsFeedRecord itemData) {
		actionsMenu = new OverlayActionsMenu(m_context, launcherFragment, new LauncherActionMenuCallback(this,
				itemData, actionKey));

		int numActions = itemData.getNumActions();
		for (int i = 1; i < numActions; ++i) {

			SpotsFeedAction action = itemData.getAction(i);
			actionsMenu.addItem(action.getTextResId(), action.getActionIcon());

		}
		actionsMenu.setTitle(itemData.getTitle());

		actionsMenu.show();

		actionsMenuOpen = true;
	}

	public static Context getContext() {
		// Reads the overlay's context, so it works only after setupWindowViews has built the
		// overlay.
		return getInstance().overlay.getContext();
	}

	public static void showActionsOverlay(final String actionKey, final SpotsFeedRecord itemData) {
		getInstance().showActionsPlaceholder(actionKey, itemData);
	}

	private void showActionsPlaceholder(final String actionKey, final SpotsFeedRecord itemData) {
	}

	@Override
	public DisplayImageOptions getDefaultDisplayOptions() {
		return displayOptions;
	}

	@Override
	public BitmapProcessor getBitmapProcessor() {
		return bitmapProcessor;
	}

	@Override
	public boolean shouldShowImages() {
		return true;
	}

	@Override
	public void itemClicked(View itemView, UIItemData item) {
	}

	@Override
	public void itemLongPressed(View itemView, UIItemData item) {
	}

	public static void setNumItemsPerRow(int numItems) {
		if (getInstance().launcherFragment != null) {
		}

	}

	// when the user canceled, reset the overlay position
	public void resetOverlay(boolean overCategory) {
		// Gives the strip the default colour, clears its icon, and moves its window back to
		// hiddenX, or 10 dp further left when overCategory is true; handleOverlayRelease treats
		// that position as slide-to-hidden. Before Honeycomb the strip is also made visible, and
		// ResetOverlayTask runs 200 ms later.
		overlay.setBkColor(getCategoryBackgroundColor(-1));

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overlay.setVisibility(View.VISIBLE);
		}

		// Return to origin, a bit further to the left when requested
		moveOverlayHorizontally(overCategory ? hiddenX - AndroidUtils.getDpToPx(10) : hiddenX);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			SpotsApp.postDelayed(new ResetOverlayTask(this), 200);
		}

		overlay.setIconResId(0);
	}

	/**
	 * Opens the selected category by animating the overlay copy to x 0 over 200 ms, hiding the
	 * strip window meanwhile; LauncherHideEndListener gets this instance when the animation ends.
	 * overlayFlinging turns repeat calls into no-ops until it is cleared through
	 * setOverlayFlinging, and categoriesOpen forces index 3, search.
	 */
	protected void onOverlayFling(MotionEvent e, boolean categoriesOpen) {
		if (overlayFlinging) {
			return;
		}
		overlayFlinging = true;

		if (categoriesOpen) {
			selectedCategoryIndex = 3;
		}

		if (e != null) {
			velocityTracker.computeCurrentVelocity(1, 10000);
			int pointerId = e.getPointerId(e.getActionIndex());
			float currentX = ViewHelper.getTranslationX(overlay);
			int duration = Math.min(Math.max(Math.abs((int) ((SpotsApp.getDisplayWidth() - currentX)
					/ velocityTracker.getXVelocity(pointerId))), 100), 600);
		}

		showOverlayForCategory(selectedCategoryIndex, true);

		SpotAnimationUtils.animateToX(animationOverlay, 0, 200, new LauncherHideEndListener(this));

		overlay.setVisibility(View.GONE);
	}

	/**
	 * Places the copy exactly over the strip (its screen x and window y) and gives it the
	 * category's icon, or icon 0 for -1. The background colour changes only when animateColors is
	 * true.
	 */
	private void showOverlayForCategory(int catIndex, boolean animateColors) {
		animationOverlay.setVisibility(View.VISIBLE);

		int[] pos = new int[2];
		overlay.getLocationOnScreen(pos);

		ViewHelper.setTranslationX(animationOverlay, pos[0]);

		WindowManager.LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
		ViewHelper.setTranslationY(animationOverlay, lp.y);

		animationOverlay.setIconResId(getCategoryIconResId(catIndex));

		if (animateColors) {
			animationOverlay.setBkColor(getCategoryBackgroundColor(catIndex));
		}
	}

	/**
	 * Handles every event of a gesture on the strip and returns true for each. consumed is the
	 * GestureDetector's answer for this event; on ACTION_UP, handleTouchRelease uses it to choose
	 * between opening and returning the strip.
	 */
	public boolean onTouchSpotSearchOverlay(MotionEvent event) {
		boolean consumed = gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		// On the right edge (position 2) x is measured from the right, so the maths below serve
		// both edges.
		int touchX = (int) (launcherPosition == 2 ? SpotsApp.getDisplayWidth() - event.getRawX() : event.getRawX());
		int touchY = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initVelocityTracker();
			velocityTracker.addMovement(event);

			touchDown = true;
			touchStartY = touchY;
			// Each press starts with no category selected and with vertical moves disallowed; this
			// class only ever clears mOverlayCanMoveVertically.
			selectedCategoryIndex = -1;
			mOverlayCanMoveVertically = false;

			// FTUE neither started nor ended: show it instead of handling the touch
			if (!ftueStarted && !ftueEnded) {
				showFTUE(0, true, "Handle click");
				return true;
			}

			// A hidden handle is pulled handleOffset pixels out from the hidden position.
			if (handleHidden) {
				moveOverlayHorizontally(hiddenX + handleOffset);
			}

			// The long-press task fires after 500 ms unless a move or the release removes it; in
			// the tutorial, only page 2 posts it.
			if (!ftueActive || ftuePage == 2) {
				SpotsApp.postDelayed(longPressRunnable, 500);
			}
			break;
		case MotionEvent.ACTION_UP:
			// handleTouchRelease still reads the velocity tracker, so it has to run before the
			// shared cleanup below recycles the tracker.
			handleTouchRelease(event, consumed);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			// A cancel without an earlier down leaves the tracker null, and the catch in
			// recycleVelocityTracker absorbs the resulting exception.
			recycleVelocityTracker();
			if (ftueActive) {
				selectedCategoryIndex = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored while the strip animates or opens, and on the last tutorial page.
			if (overlayFlinging || overlayAnimating || (ftueActive && ftuePage == 3)) {
				break;
			}

			velocityTracker.addMovement(event);

			if (touchDown) {

				// The first moves decide the axis. While the finger stays within half an item of
				// its starting height (on tutorial pages 0 and 1 always), the drag turns
				// horizontal once x passes hiddenX, that is, once touchX passes handleWidth: with
				// display 1080 and handleWidth 40, touchX 41 gives x -1079. Leaving that band
				// turns the drag vertical only if mOverlayCanMoveVertically was set during the
				// press; otherwise the long press is cancelled and no axis is chosen.
				if (!mMovingPullHandleHorizontally && !movingPullHandleVertically) {

					// we are not moving the handle along any axis yet
					if (ftueActive && ftuePage != 2 || !isTouchFarFromStart(touchY)) {
						// start the move-horizontally gesture once the finger moved right
						int x = Math.max(touchX - SpotsApp.getDisplayWidth() - handleWidth, hiddenX);

						if ((!ftueActive || ftuePage != 2) && x > hiddenX) {
							SpotsApp.removeCallback(longPressRunnable);
							mMovingPullHandleHorizontally = true;
						}
					} else if (mOverlayCanMoveVertically) {
						movingPullHandleVertically = true;
						// On tutorial page 2, starting a vertical drag swaps in the moving hint.
						if (ftueActive && ftuePage == 2) {
							setFtueText(m_context.getString(R.string.launcher_ftue_text_2).toUpperCase());
							setFtueTitle(R.string.launcher_ftue_hint_2_moving);
						}
					} else {
						SpotsApp.removeCallback(longPressRunnable);
					}
				}

				if (movingPullHandleVertically) {
					// Centres the strip on the finger and keeps it on screen: with height 1920 and
					// item 130, y stays within 0 to 1790, so a touch at 50 gives 0.
					int gestureHandleY = Math.max(touchY - itemSize / 2, 0);
					gestureHandleY = Math.min(SpotsApp.getDisplayHeight() - itemSize, gestureHandleY);

					moveOverlayVertically(gestureHandleY);
				} else if (mMovingPullHandleHorizontally) {
					// The strip follows the finger handleOffset pixels past the plain mapping and
					// never goes left of hiddenX + handleOffset. Example: display 1080,
					// handleWidth 40, handleOffset 30 and touchX 500 give x -590, and the copy
					// moves to the matching screen x.
					int x = touchX - SpotsApp.getDisplayWidth() - handleWidth + handleOffset;

					int minX = hiddenX + handleOffset;
					x = Math.max(x, minX);

					moveOverlayHorizontally(x);
					animationOverlay.setVisibility(View.VISIBLE);
					ViewHelper.setTranslationX(animationOverlay, edgeX(x));

					// Categories are laid out once per drag, at the strip's current window y,
					// after touchX passes flingThreshold. The tutorial lays them out itself in
					// showFtue.
					if (!categoriesVisible) {
						if (touchX > flingThreshold && !ftueActive) {
							setMainWindowVisible(true);
							WindowManager.LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
							layoutCategories(lp.y);
						}
					} else {
						if (ftueActive && ftuePage == 1) {
							// in a middle of FTUE that doesn't allow category selection
							break;
						}
						// The selection changes only when the category under the finger changes,
						// so titles and tutorial texts update once per crossing.
						int categoryAtX = findCategoryIndexAt(touchX);
						if (categoryAtX != selectedCategoryIndex) {
							int lastIndex = selectedCategoryIndex;
							selectedCategoryIndex = categoryAtX;

							updateOverlayTitle();
							// On tutorial page 0 the text shows the category's title with its
							// first word in the category colour, which needs at least two words.
							// Masking with 0x00FFFFFF drops the alpha so %06X prints six digits,
							// e.g. 0xFF2196F3 becomes #2196F3.
							if (ftueActive && ftuePage == 0) {
								int resId = getCategoryTitleResId(categoryAtX);

								String text = m_context.getString(resId).toUpperCase();
								if (selectedCategoryIndex != -1) {
									String[] words = text.split(" ");

									int color = getCategoryBackgroundColor(categoryAtX) & 0x00FFFFFF;
									text = "<font color=" + String.format("#%06X", color) + ">" + words[0] + "</font> "
											+ words[1];
								}
								setFtueText(text);
								setFtueTitle(getCategoryHintResId(categoryAtX));
								if (selectedCategoryIndex != -1) {
									// ftueFurthestCategory only grows. Starting from 0: over apps
									// it becomes 1 and contacts goes to full alpha; over contacts
									// it becomes 2 and favorites goes to full alpha; over
									// favorites it becomes 3, which is above NUM_TABS_FOR_FTUE, so
									// the alphas stay and the release counts the page as done.
									int last = ftueFurthestCategory;
									ftueFurthestCategory = Math.max(selectedCategoryIndex + 1, last);
									if (ftueFurthestCategory != last && ftueFurthestCategory <= NUM_TABS_FOR_FTUE) {
										updateCategoryAlphas();
									}

									// Entering the first category fades out the drag hint, and
									// moving back to no category fades it in again.
									if (lastIndex == -1) {
										SpotAnimationUtils.alphaOut(ftueView.findViewById(R.id.ftue_hint), 400, false,
												null);
									}
								} else {
									SpotAnimationUtils.alphaIn(ftueView.findViewById(R.id.ftue_hint), 400, null);
								}
							}
						}
						float prog = computeCategoryProgress(touchX);

						// The strip and its copy both take the selected category's colour, which
						// is the default colour for -1.
						int bkColor = getCategoryBackgroundColor(selectedCategoryIndex);

						overlay.setBkColor(bkColor);
						animationOverlay.setBkColor(bkColor);
					}
				}

			}

			break;
		}

		return true;
	}

	/**
	 * Decides what lifting the finger does. The first branch returns the strip when it is already
	 * moving, was dragged vertically, or was let go without a fling and away from every category.
	 * Outside the tutorial the else branch passes consumed as categoriesOpen, so a fling opens
	 * search (index 3) whatever was selected, while a plain release over a category opens that
	 * category.
	 */
	private void handleTouchRelease(MotionEvent event, boolean consumed) {
		velocityTracker.addMovement(event);

		// delete the long press runnable event if still exists
		SpotsApp.removeCallback(longPressRunnable);

		// Already animating or flinging, moved vertically, or released with neither a fling nor a category:
		// return the overlay
		if (overlayAnimating || overlayFlinging || movingPullHandleVertically || (!consumed && selectedCategoryIndex == -1)) {

			// A vertical drag saves the new y first; in the tutorial this also finishes page 2.
			if (movingPullHandleVertically) {
				saveOverlayPosition();
				if (ftueActive)
					showFtueFinishedPage();
			}

			// Outside the tutorial the categories go away before the strip returns.
			if (!ftueActive) {
				hideCategories();
				handleOverlayRelease(true);

			} else if (ftuePage == 1) { // allow interaction only if this is pull

				// Page 1 opens search only on a fling; otherwise the hint changes and the strip
				// returns without animation.
				if (consumed) {
					onOverlayFling(event, true);
				} else {
					setFtueTitle(R.string.launcher_ftue_hint_1_a);
					handleOverlayRelease(false);
				}
			} else {
				// return to hidden position
				if (ftuePage == 2 && !movingPullHandleVertically) {
					setFtueTitle(R.string.launcher_ftue_hint_2);
				}
				handleOverlayRelease(true);
			}
		} else {
			if (ftueActive) {
				if (ftuePage == 0) {
					// Page 0 counts as done once favorites was reached (ftueFurthestCategory 3);
					// otherwise the drag hint and the opening texts come back to prompt another
					// try.
					if (ftueFurthestCategory > NUM_TABS_FOR_FTUE) {
						showFtueFinishedPage();
					} else {
						SpotAnimationUtils.alphaIn(ftueView.findViewById(R.id.ftue_hint), 400, null);
						setFtueText(m_context.getString(R.string.launcher_ftue_text_0).toUpperCase());
						setFtueTitle(R.string.launcher_ftue_hint_0_b);
					}
					handleOverlayRelease(true);
				} else if (ftuePage == 1) {

					if (consumed) {
						// force open the search bar
						onOverlayFling(event, true);
					} else {
						setFtueTitle(R.string.launcher_ftue_hint_1_a);
						handleOverlayRelease(false);
					}
				}
			} else {
				onOverlayFling(event, consumed);
			}
		}
	}

	/**
	 * Marks the page finished, which Next reports to analytics, turns Next into a Done button, and
	 * shows the done text in the tutorial text colour.
	 */
	private void showFtueFinishedPage() {
		ftuePageFinished = true;
		ftueView.findViewById(R.id.ftue_next).setBackgroundResource(R.drawable.spots_dash_btn_done);
		int color = SpotsApp.getResourceColor(R.color.ftue_text) & 0x00FFFFFF;
		setFtueText("<font color=" + String.format("#%06X", color) + ">"
				+ m_context.getString(R.string.launcher_ftue_text_2_done).toUpperCase() + "</font>");
		setFtueTitle(R.string.launcher_ftue_hint_2_done);
	}

	/**
	 * -1 gives the page-0 hint; search and any other key give 0.
	 */
	private int getCategoryHintResId(int index) {
		int res;
		if (index == -1) {
			res = R.string.launcher_ftue_hint_0;
		} else {
			String key = categoryActions.get(index).getKey();
			if (key.equals("apps")) {
				res = R.string.launcher_ftue_hint_apps;
			} else if (key.equals("contacts")) {
				res = R.string.launcher_ftue_hint_contacts;
			} else if (key.equals("favorites")) {
				res = R.string.launcher_ftue_hint_favorites;
			} else {
				res = 0;
			}
		}
		return res;
	}

	private int getCategoryTitleResId(int index) {
		int res;
		if (index == -1) {
			res = R.string.launcher_ftue_text_0;
		} else {
			String key = categoryActions.get(index).getKey();
			if (key.equals("apps")) {
				res = R.string.launcher_ftue_text_apps;
			} else if (key.equals("contacts")) {
				res = R.string.launcher_ftue_text_contacts;
			} else if (key.equals("favorites")) {
				res = R.string.launcher_ftue_text_favorites;
			} else
				res = 0;
		}
		return res;
	}

	/**
	 * The title is empty for -1. The icon goes to both the strip and the copy so the two match.
	 */
	private void updateOverlayTitle() {
		String title = getCategoryTitle(selectedCategoryIndex);
		overlay.setTitle(title.toUpperCase());

		int textColor = getCategoryTextColor(selectedCategoryIndex);

		int ico = getCategoryIconResId(selectedCategoryIndex);
		overlay.setIconResId(ico);
		animationOverlay.setIconResId(ico);
	}

	private String getCategoryTitle(int catIndex) {
		String title;
		if (catIndex == -1) {
			title = "";
		} else {
			String key = categoryActions.get(catIndex).getKey();
			title = launcherFragment.getCategoryTitle(key);
		}
		return title;
	}

	// saves the overlay's vertical position and reports it as a percentage of the available height
	private void saveOverlayPosition() {
		WindowManager.LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
		overlayY = lp.y;
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_OVERLAY_Y_POSITION, overlayY);

		// Example: height 1920 and item 130 give 1790 and a unit of 17.9, so y 895 is reported as
		// 50% / 1790.
		int height = SpotsApp.getDisplayHeight() - itemSize;
		float unit = (float) height / 100f;
		int percent = (int) (overlayY / unit);
		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), GA_CATEGORY, "Reposition", String.valueOf(percent) + "% / "
				+ String.valueOf(height));
	}

	private int getCategoryIconResId(int catIndex) {
		int res;
		if (catIndex == -1) {
			res = 0;
		} else {
			res = categoryActions.get(catIndex).getFullIconResId();
		}
		return res;
	}

	// progress of the finger between the selected category and the next one
	private float computeCategoryProgress(int fingerPosX) {
		// Returns 0 when nothing is selected, for the last category, and outside the span up to
		// the next enter position. Inside that span, finger travel is divided by xEnterStep and
		// 100: with enter positions 100 and 440 (step 3.4), x 300 gives 0.59, which is halved to
		// 0.29. Values under 0.5 give 0, and from 0.98 up the value is returned whole.
		if (selectedCategoryIndex == -1 || selectedCategoryIndex == categoryActions.size() - 1) {
			return 0;
		}

		int minX = categoryActions.get(selectedCategoryIndex).getXEnterPosition();
		int maxX = categoryActions.get(selectedCategoryIndex + 1).getXEnterPosition();
		if (fingerPosX <= minX || fingerPosX > maxX) {
			return 0;
		}
		float xDiff = fingerPosX - minX;
		float midProgress = Math.min(xDiff / xEnterStep / 100, 1);
		if (midProgress < 0.5f) {
			return 0f;
		} else if (midProgress < 0.98f) {
			return midProgress / 2f;
		} else {
			return midProgress;
		}
	}

	/**
	 * Maps the index to a colour resource by key. -1 uses the default colour, or the apps colour
	 * while the tutorial is active, and an index past the list also uses the default.
	 */
	private Integer getCategoryBackgroundColor(int index) {
		int res = R.color.spots_color_default;
		if (index == -1) {
			if (ftueActive)
				res = R.color.category_apps;
		} else if (index < categoryActions.size()) {
			String key = categoryActions.get(index).getKey();
			if (key.equals("apps")) {
				res = R.color.category_apps;
			} else if (key.equals("contacts")) {
				res = R.color.category_contacts;
			} else if (key.equals("favorites")) {
				res = R.color.category_favorites;
			} else if (key.equals("search")) {
				res = R.color.category_search;
			} else {
				res = 0;
			}
		}
		return m_context.getResources().getColor(res);
	}

	private Integer getCategoryTextColor(int index) {
		int res;
		// -1 and out-of-range indexes use the default text colour; the others are mapped by key.
		if (index == -1 || index >= categoryActions.size()) {
			res = R.color.spots_category_text_default;
		} else {
			String key = categoryActions.get(index).getKey();
			if (key.equals("apps")) {
				res = R.color.category_contacts;
			} else if (key.equals("contacts")) {
				res = R.color.category_favorites;
			} else if (key.equals("favorites")) {
				res = R.color.category_search;
			} else if (key.equals("search")) {
				res = R.color.spots_category_text_default;
			} else {
				res = R.color.spots_category_text_default;
			}
		}
		return m_context.getResources().getColor(res);
	}

	private void resetTouchState() {
		touchDown = false;
		movingPullHandleVertically = false;
		mMovingPullHandleHorizontally = false;
	}

	private boolean isTouchFarFromStart(int touchY) {
		// True once the finger is more than half an item above or below where it pressed: with
		// item 130 and start 800, y 866 or 734 qualifies, but 865 does not.
		if (touchY > touchStartY + itemSize / 2 || touchY < touchStartY - itemSize / 2) {
			return true;
		}
		return false;
	}

	private void moveOverlayHorizontally(int x) {
		WindowManager.LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
		// x is an edge x; edgeX converts it to the window's screen x before the layout update.
		lp.x = edgeX(x);
		windowManager.updateViewLayout(overlay, lp);

		Log.d("test", "Overlay: movePullOverlayHorizontally: " + x);
	}

	private void moveOverlayVertically(int gestureHandleY) {
		WindowManager.LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
		// The strip window and its copy get the same y so they stay aligned.
		lp.y = gestureHandleY;

		windowManager.updateViewLayout(overlay, lp);

		ViewHelper.setTranslationY(animationOverlay, gestureHandleY);
	}

	private void initVelocityTracker() {
		// Reuses the tracker from an earlier press if it still exists, clearing its old samples.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	private void recycleVelocityTracker() {
		try {
			velocityTracker.recycle();
			velocityTracker = null;
		} catch (Exception e) {
		}
	}

	private static boolean isLauncherCreated() {

		SpotsLauncherWindow inst = getInstance();
		// The strip window exists only between setupWindowViews and removeWindowsAndProviders.
		return inst != null && inst.overlay != null;
	}

	// Static methods

	public static void hide(boolean animate, boolean animateFade, String action) {
		final SpotsLauncherWindow launcher = getInstance();

		// Slides the panel out only while the fragment is visible, always with the default
		// duration.
		if (launcher.launcherFragment.getVisibility() == View.VISIBLE) {
			launcher.hideMainWindow(DEFAULT_LAUNCHER_ANIMATION_DURATION, action, false);
		}
	}

	public static void enableLauncher(boolean enable) {
		final SpotsLauncherWindow launcherWindow = getInstance();
		// Stores the flag that is read on return to portrait, and shows or hides the strip right
		// away if it exists.
		launcherWindow.launcherEnabled = enable;
		if (launcherWindow.overlay != null) {
			launcherWindow.overlay.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public static void hideHandle(boolean hide) {

		// Acts only on a change; handleOverlayRelease then moves the strip to the resting place
		// for the new setting.
		if (getInstance().handleHidden != hide) {
			getInstance().handleHidden = hide;
			getInstance().handleOverlayRelease(true);
		}
	}

	public static void setLauncherPosition(int position) {
		final SpotsLauncherWindow launcherWindow = getInstance();
		// Before the windows exist only the value is stored for setupWindowViews. Afterwards the
		// strip is relaid for the new edge and the fragment's entry direction is updated; hiddenX
		// does not depend on the edge.
		launcherWindow.launcherPosition = position;

		if (isLauncherCreated()) {
			WindowManager.LayoutParams p = launcherWindow.createOverlayLayoutParams();
			launcherWindow.windowManager.updateViewLayout(launcherWindow.overlay, p);

			launcherWindow.launcherFragment.setAnimateFromPosition(launcherWindow.getAnimateFromPosition());
		}

	}

	private void applyHandleSize(int size) {
		int resId = 0;
		// 0 selects the big size resource, 1 normal and 2 small; without a context the size is 40.
		switch (size) {
		case 0:
			resId = R.integer.handle_size_big;
			break;
		case 1:
			resId = R.integer.handle_size_normal;
			break;
		case 2:
			resId = R.integer.handle_size_small;
			break;
		}

		if (m_context != null) {
			handleSize = m_context.getResources().getInteger(resId);
		} else {
			handleSize = 40;
		}
	}

	public static void setHandleSize(int size) {
		final SpotsLauncherWindow launcherWindow = getInstance();

		// Before the windows exist only handleSize is stored. Afterwards handleWidth is
		// recomputed, and the strip window and its copy take the new width.
		launcherWindow.applyHandleSize(size);

		if (isLauncherCreated()) {

			launcherWindow.handleWidth = AndroidUtils.getDpToPx(launcherWindow.handleSize);
			WindowManager.LayoutParams p = launcherWindow.createOverlayLayoutParams();
			launcherWindow.windowManager.updateViewLayout(launcherWindow.overlay, p);
			launcherWindow.animationOverlay.getLayoutParams().width = p.width;
		}
	}

	private void showFtue(int delay, String from) {
		// Works only once the windows exist. It persists the started flag, adds the tutorial
		// layout to the container, shows the panel without a slide, parks the strip at the centre
		// plus the ftue_overlay_y offset, and lays the categories out at that height. The first
		// page waits for the fragment's data: onLauncherDataReady calls showFtuePage.
		if (isLauncherCreated()) {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Handle FTUE", "Open", "From: " + from);

			ftueStarted = true;
			SpotsPrefsManager.setPref(SpotsPrefsManager.LAUNCHER_FTUE_STARTED, true);
			LauncherWindowFTUE ftueGroup = new LauncherWindowFTUE(m_context);
			mainContainer.addView(ftueGroup);
			// Fitted to the screen as the panel is, leaving the window's extra strip on the right free.
			((RelativeLayout.LayoutParams) ftueGroup.getLayoutParams()).rightMargin = handleWidth;

			ftueActive = true;

			setMainWindowVisible(true);
			int y = (SpotsApp.getDisplayHeight() - itemSize) / 2
					+ SpotsApp.getIntValue(R.integer.ftue_overlay_y);
			moveOverlayVertically(y);
			layoutCategories(y);

			ftueView = launcherRoot.findViewById(R.id.launcher_ftue_group);
			ftueView.setVisibility(View.VISIBLE);

			// calibrate overlay handle size
			ftueView.findViewById(R.id.ftue_overlay).getLayoutParams().width = handleWidth;

			ftueMargin = AndroidUtils.getDpToPx(20);

			mainContainer.findViewById(R.id.spots_launcher_buffer).setBackgroundColor(0xcc000000);
			ftueView.findViewById(R.id.ftue_next).setOnClickListener(new FtueNextClickListener(this));
			ftueView.findViewById(R.id.ftue_close).setOnClickListener(new FtueCloseClickListener(this));

			// Reset to -1 so the first page, shown once the feeds are ready, is page 0.
			ftuePage = -1;
			launcherFragment.addDataReadyListener(this);
		}
	}

	// close the window and end the ftue
	public void onFtueCloseClicked(boolean backBtnPressed) {
		// backBtnPressed changes only the analytics label. Either way the tutorial ends
		// permanently, the strip goes back to the saved overlayY, search is hidden by alpha, and
		// the other categories return to full alpha before the panel slides out.
		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Handle FTUE", "Close",
				"page: " + String.valueOf(ftuePage) + " Action: " + (backBtnPressed ? "back" : "close"));

		ftueView.setVisibility(View.GONE);
		ftueActive = false;
		ftuePage = -1;
		moveOverlayVertically(overlayY);

		ftueEnded = true;
		SpotsPrefsManager.setPref(SpotsPrefsManager.LAUNCHER_FTUE_ENDED, true);

		for (SpotCategoryActionUI ui : categoryActions) {
			if (ui.getKey().equals("search")) {
				ViewHelper.setAlpha(ui, 0.0f);
			} else {
				ViewHelper.setAlpha(ui, 1.0f);
			}
		}
		hideCategories();

		hideMainWindow(DEFAULT_LAUNCHER_ANIMATION_DURATION, "back", false);
	}

	public void onFtueNextClicked() {
		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Handle FTUE", "Next Clicked", "page: "
				+ String.valueOf(ftuePage) + " finished: " + (ftuePageFinished ? "true" : "false"));

		// Next simply advances a page; ftuePageFinished is only reported.
		showFtuePage(false);
	}

	@SuppressLint("CutPasteId")
	private void showFtuePage(boolean first) {
		// Each call moves to the next page: after showFtue resets it to -1, the data-ready call
		// shows page 0 and each Next shows the following one. Beyond page 3 only the Next
		// background changes.
		ftuePage++;
		ftuePageFinished = false;

		AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Handle FTUE", "View", "page: " + String.valueOf(ftuePage));

		View nextBtn = ftueView.findViewById(R.id.ftue_next);
		nextBtn.setBackgroundResource(R.drawable.spots_dash_btn_next);
		switch (ftuePage) {
		case 0:
			View halo = ftueView.findViewById(R.id.ftue_overlay_halo);
			halo.setVisibility(View.VISIBLE);
			SpotAnimationUtils.alphaIn(halo, 200, null);
			nextBtn.setVisibility(View.VISIBLE);

			View closeBtn = ftueView.findViewById(R.id.ftue_close);
			closeBtn.setBackgroundResource(R.drawable.spots_dash_btn_back);

			closeBtn.setVisibility(View.VISIBLE);

			// load first title and text
			setFtueText(m_context.getString(R.string.launcher_ftue_text_0).toUpperCase());
			setFtueTitle(R.string.launcher_ftue_hint_0);

			// fade in the drag hint image
			View ftueDragImage = ftueView.findViewById(R.id.ftue_hint);
			SpotAnimationUtils.alphaIn(ftueDragImage, 400, null);

			// 0 keeps apps at full alpha and dims the others.
			ftueFurthestCategory = 0;
			updateCategoryAlphas();

			TextView text1 = (TextView) ftueView.findViewById(R.id.ftue_text_1);
			TextView text2 = (TextView) ftueView.findViewById(R.id.ftue_text_2);
			TextView text3 = (TextView) ftueView.findViewById(R.id.ftue_hint_1);
			TextView text4 = (TextView) ftueView.findViewById(R.id.ftue_hint_2);
			// Clears the translations and margins that page 3 moves, so a restarted tutorial
			// starts from the normal layout.
			ViewHelper.setTranslationY(text1, 0);
			ViewHelper.setTranslationY(text2, 0);
			ViewHelper.setTranslationY(text3, 0);
			ViewHelper.setTranslationY(text4, 0);

			// change the buttons a bit
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
			lp.leftMargin = ftueMargin;
			lp.bottomMargin = ftueMargin;

			// hide the success image
			View ftueAlphas = ftueView.findViewById(R.id.ftue_success);
			ViewHelper.setAlpha(ftueAlphas, 0);

			break;
		case 1:

			// return the overlay to its hidden position
			handleOverlayRelease(false);

			// Page 1 preselects index 3, search, so a fling on release opens it.
			selectedCategoryIndex = 3;
			updateOverlayTitle();
			int bkColor = getCategoryBackgroundColor(selectedCategoryIndex);
			overlay.setBkColor(bkColor);
			animationOverlay.setBkColor(bkColor);

			View ftueDragImage2 = ftueView.findViewById(R.id.ftue_hint);
			SpotAnimationUtils.alphaOut(ftueDragImage2, 400, false, null);

			String text = m_context.getString(R.string.launcher_ftue_text_1).toUpperCase();
			String[] words = text.split(" ");

			int color = getCategoryBackgroundColor(3) & 0x00FFFFFF;
			setFtueText("<font color=" + String.format("#%06X", color) + ">" + words[0] + "</font> " + words[1]);
			setFtueTitle(R.string.launcher_ftue_hint_1);

			// show only the 'search' category, near the right edge, and fade out the other categories
			for (SpotCategoryActionUI ui : categoryActions) {
				if (ui.getKey().equals("search")) {

					ui.setVisibility(View.VISIBLE);
					ViewHelper.setAlpha(ui, 1.0f);
					// Search sits itemSize plus 20 px from the right edge, a place
					// layoutCategories never uses.
					ViewHelper.setTranslationX(ui, SpotsApp.getDisplayWidth() - itemSize - 20);
				} else {
					ViewHelper.setAlpha(ui, 0.0f);
				}
			}

			break;
		case 2:

			// kill categories
			hideCategories();
			// Page 2 teaches moving the strip vertically, so no category stays selected.
			selectedCategoryIndex = -1;

			int bkColor2 = getCategoryBackgroundColor(selectedCategoryIndex);
			overlay.setBkColor(bkColor2);
			animationOverlay.setBkColor(bkColor2);

			setFtueText(m_context.getString(R.string.launcher_ftue_text_2).toUpperCase());
			setFtueTitle(R.string.launcher_ftue_hint_2);

			break;
		case 3:

			String doneText = m_context.getString(R.string.launcher_ftue_text_3).toUpperCase();
			int doneColor = SpotsApp.getResourceColor(R.color.ftue_text) & 0x00FFFFFF;
			setFtueText("<font color=" + String.format("#%06X", doneColor) + ">" + doneText + "</font>");

			View halo3 = ftueView.findViewById(R.id.ftue_success);
			SpotAnimationUtils.alphaIn(halo3, 400, null);

			setFtueTitle(R.string.launcher_ftue_hint_3);

			ftueView.findViewById(R.id.ftue_next).setVisibility(View.GONE);

			// move the texts down and center the close button below them

			TextView text1b = (TextView) ftueView.findViewById(R.id.ftue_text_1);
			TextView text2b = (TextView) ftueView.findViewById(R.id.ftue_text_2);
			TextView text3b = (TextView) ftueView.findViewById(R.id.ftue_hint_1);
			TextView text4b = (TextView) ftueView.findViewById(R.id.ftue_hint_2);

			float t1y = ViewHelper.getTranslationY(text1b);
			float t3y = ViewHelper.getTranslationY(text3b);
			// Both text pairs move down by 120 dp. The close button's new margins centre it
			// horizontally and put its bottom 240 dp below the hint's current y.
			int movex = AndroidUtils.getDpToPx(120);
			View closeBtnb = ftueView.findViewById(R.id.ftue_close);

			// Example: display 1080 and a button 200 wide give a left margin of 440, which centres
			// it. The animation starts the button at translations -leftMargin + ftueMargin and
			// bottomMargin - ftueMargin, its old corner position, and eases both to 0.
			int endx = (SpotsApp.getDisplayWidth() - closeBtnb.getWidth()) / 2 - ftueMargin;
			int endy = (int) ViewHelper.getY(text3b) + movex + movex;
			RelativeLayout.LayoutParams lpb = (RelativeLayout.LayoutParams) closeBtnb.getLayoutParams();
			lpb.leftMargin = endx + ftueMargin;
			lpb.bottomMargin = SpotsApp.getDisplayHeight() - endy;

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(ObjectAnimator.ofFloat(text1b, "translationY", movex + t1y),
					ObjectAnimator.ofFloat(text2b, "translationY", t1y + movex),
					ObjectAnimator.ofFloat(text3b, "translationY", movex + t3y),
					ObjectAnimator.ofFloat(text4b, "translationY", t3y + movex),
					ObjectAnimator.ofFloat(closeBtnb, "translationX", -lpb.leftMargin + ftueMargin, 0),
					ObjectAnimator.ofFloat(closeBtnb, "translationY", lpb.bottomMargin - ftueMargin, 0)
			);

			animatorSet.setDuration(400);
			animatorSet.start();

			closeBtnb.setBackgroundResource(R.drawable.spots_dash_btn_done);

			for (SpotCategoryActionUI ui : categoryActions) {
				if (ui.getKey().equals("search")) {
					ViewHelper.setAlpha(ui, 0.0f);
				} else {
					ViewHelper.setAlpha(ui, 1.0f);
				}
			}

			break;
		}

	}

	private void updateCategoryAlphas() {
		// Only the category at ftueFurthestCategory is at full alpha; every other one drops to
		// 0.3.
		for (int i = 0; i < categoryActions.size(); ++i) {
			setCategoryAlpha(i, i != ftueFurthestCategory);
		}
	}

	private void setCategoryAlpha(int index, boolean lower) {
		if (index < 0 || index >= categoryActions.size()) {
			return;
		}
		SpotCategoryActionUI ui = categoryActions.get(index);
		ViewHelper.setAlpha(ui, lower ? 0.3f : 1f);
	}

	private void setFtueText(String text) {
		// The text is parsed as HTML so the font colours show. The white view gets it now, and
		// fadeReplaceViews cross-fades the two views over 400 ms, with FtueTextFadeCallback
		// receiving both views and the parsed text.
		TextView blackFtueText = (TextView) ftueView.findViewById(R.id.ftue_text_1);
		TextView whiteFtueText = (TextView) ftueView.findViewById(R.id.ftue_text_2);

		Spanned sp = Html.fromHtml(text);
		whiteFtueText.setText(sp);

		SpotAnimationUtils.fadeReplaceViews(blackFtueText, whiteFtueText, 400, true, new FtueTextFadeCallback(
				this, blackFtueText, sp, whiteFtueText));
	}

	private void setFtueTitle(int res) {
		// Same cross-fade as setFtueText, but for a string resource and without HTML.
		TextView blackFtueTitle = (TextView) ftueView.findViewById(R.id.ftue_hint_1);
		TextView whiteFtueTitle = (TextView) ftueView.findViewById(R.id.ftue_hint_2);
		whiteFtueTitle.setText(res);
		SpotAnimationUtils.fadeReplaceViews(blackFtueTitle, whiteFtueTitle, 400, true, new FtueTitleFadeCallback(this,
				blackFtueTitle, res, whiteFtueTitle));
	}

	private void showOverlay() {
		overlay.setVisibility(View.VISIBLE);
	}

	private void hideOverlay() {
		overlay.setVisibility(View.GONE);
	}

	private void setMainWindowVisible(boolean b) {
		// true shows the backdrop and fades the window in over 400 ms; false keeps the window at
		// full alpha without a backdrop. Either way the window and the container become visible,
		// as the overlay copy lives inside them.
		if (b) {
			backdrop.setVisibility(View.VISIBLE);
			SpotAnimationUtils.alphaIn(launcherRoot, 400, null);
		} else {
			ViewHelper.setAlpha(launcherRoot, 1f);
			backdrop.setVisibility(View.GONE);
		}
		launcherRoot.setVisibility(View.VISIBLE);
		mainContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLauncherDataReady() {
		// hide progress
		ImageView mActivityIndicator = (ImageView) ftueView.findViewById(R.id.launcher_ftue_progress);
		mActivityIndicator.setBackgroundResource(0);
		mActivityIndicator.setVisibility(View.GONE);

		showFtuePage(true);
	}

	/**
	 * Handle x as the touch maths see it, from the handle's own edge. The left edge keeps x; the
	 * right edge (position 2) mirrors the window, so hidden x -displayWidth gives displayWidth -
	 * handleWidth. Mirroring twice gives x back, so this also turns a screen x into an edge x.
	 */
	private int edgeX(int x) {
		return launcherPosition == 2 ? -x - handleWidth : x;
	}

	// Accessors for the helper classes in package unnamed.

	public static SpotOverlay getAnimationOverlay(SpotsLauncherWindow w) {
		return w.animationOverlay;
	}

	public static SpotOverlay getOverlay(SpotsLauncherWindow w) {
		return w.overlay;
	}

	public static View getBackdrop(SpotsLauncherWindow w) {
		return w.backdrop;
	}

	public static ViewGroup getMainContainer(SpotsLauncherWindow w) {
		return w.mainContainer;
	}

	public static ViewGroup getLauncherRoot(SpotsLauncherWindow w) {
		return w.launcherRoot;
	}

	public static CustomLauncherFragmentEx getLauncherFragment(SpotsLauncherWindow w) {
		return w.launcherFragment;
	}

	public static Context getLauncherContext(SpotsLauncherWindow w) {
		return w.m_context;
	}

	public static AndroidEventListener<LiveCallDataEvent> getLiveCallListener(SpotsLauncherWindow w) {
		return w.liveCallListener;
	}

	public static int getHiddenX(SpotsLauncherWindow w) {
		return w.hiddenX;
	}

	/**
	 * The screen x of the overlay copy for an edge x, such as getHiddenX.
	 */
	public static int getScreenX(SpotsLauncherWindow w, int x) {
		return w.edgeX(x);
	}

	public static int getFtuePage(SpotsLauncherWindow w) {
		return w.ftuePage;
	}

	public static boolean isFtueActive(SpotsLauncherWindow w) {
		return w.ftueActive;
	}

	public static boolean isLauncherEnabled(SpotsLauncherWindow w) {
		return w.launcherEnabled;
	}

	public static boolean isHandleHidden(SpotsLauncherWindow w) {
		return w.handleHidden;
	}

	public static int getLauncherPosition(SpotsLauncherWindow w) {
		return w.launcherPosition;
	}

	public static int getCategoryColor(SpotsLauncherWindow w, int index) {
		return w.getCategoryBackgroundColor(index);
	}

	public static void setHiding(SpotsLauncherWindow w, boolean hiding) {
		w.hiding = hiding;
	}

	/**
	 * Clearing this lets ACTION_MOVE and the release logic act again after handleOverlayRelease
	 * set it.
	 */
	public static void setOverlayAnimating(SpotsLauncherWindow w, boolean animating) {
		w.overlayAnimating = animating;
	}

	/**
	 * Clearing this lets onOverlayFling run again.
	 */
	public static void setOverlayFlinging(SpotsLauncherWindow w, boolean flinging) {
		w.overlayFlinging = flinging;
	}

	public static void setSelectedCategory(SpotsLauncherWindow w, int index) {
		w.selectedCategoryIndex = index;
	}

	public static void handleOverlayRelease(SpotsLauncherWindow w, boolean playAnimation) {
		w.handleOverlayRelease(playAnimation);
	}

	public static void slideOverlayToHidden(SpotsLauncherWindow w, boolean playAnimation) {
		w.slideOverlayToHidden(playAnimation);
	}

	public static void hideCategories(SpotsLauncherWindow w) {
		w.hideCategories();
	}

	public static void openSelectedCategory(SpotsLauncherWindow w) {
		w.openSelectedCategory();
	}

	public static void showFtueFinishedPage(SpotsLauncherWindow w) {
		w.showFtueFinishedPage();
	}

	public static void moveOverlayHorizontally(SpotsLauncherWindow w, int x) {
		w.moveOverlayHorizontally(x);
	}

	public static void closeMainWindow(SpotsLauncherWindow w, boolean animationComplete) {
		w.closeMainWindow(animationComplete);
	}
}
