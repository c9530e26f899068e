/*
 * A RelativeLayout panel that lists records from several feed providers, grouped into categories,
 * and filters them as the user types into its search box. initFeedsUIData gives each provider a
 * null placeholder and requests its records; each result comes back through processFeed, which
 * stores unfiltered results, fills that provider's adapter category, and calls the data-ready
 * listener once no placeholder is left. Typing goes through onSearchTextChanged, which reloads
 * every feed with the search text and schedules a delayed autocomplete request; its results fill a
 * "suggestions" category. Other methods slide the main layout in, out or through a short hint
 * motion, each skipping its start while its flag is set. Taps, long presses and flings on items
 * pick one of the record's actions, run it and report it.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obvanex.spots.OnSpotItemClickListener;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.data.SpotsFeedAction;
import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.data.SpotsFeedRecordType;
import com.obvanex.spots.data.SpotsFeedsManager;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.websearch.GetAutoCompleteTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AutoCompleteRunnable;
import unnamed.FeedScrollListener;
import unnamed.FeedsReadyListener;
import unnamed.ResetFilterRunnable;
import unnamed.FragmentAnimationListener;
import unnamed.AnimateOutListener;
import unnamed.HintAnimationListener;

/**
 * Receives item events from the adapter, text and action events from the search box, and
 * autocomplete results from GetAutoCompleteTask.
 */
public class CustomLauncherFragmentEx extends RelativeLayout implements OnSpotItemClickListener, CustomSearchBoxEx.CustomSearchBoxListener, GetAutoCompleteTask.AutoCompleteCallback {

    /**
     * Which screen edge the main layout enters from; read by setDragPoint and animateHint, with
     * bottom as the default.
     */
    public static final int ANIMATE_FROM_LEFT = 1;
    public static final int ANIMATE_FROM_RIGHT = 2;
    public static final int ANIMATE_FROM_BOTTOM = 3;

    /**
     * Rebuilt on each animateOut call.
     */
    private AnimatorSet outAnimator;
    ViewGroup launcherContainer;
    private CustomSearchBoxEx searchBox;
    public View mMainLayout;
    private View overlayView;
    private AnimatorSet hintAnimator;
    /**
     * Public so animation listeners outside this class can read and change them.
     */
    public boolean mAnimatingHint;
    public boolean mAnimatingOutside;
    protected boolean mAnimatingInside;
    private AmazingListView listView;
    private SpotsAmazingSortedListAdapterEx adapter;
    /**
     * Either "search" or a provider name; animateInside and entered call equals on it, so
     * setSelectedCategory must run before them.
     */
    private String selectedCategory;
    /**
     * A provider that was selected before its unfiltered data arrived; processFeed applies the
     * category filter when that provider's records come in.
     */
    private String pendingCategory;
    /**
     * Color of the selected category, used to tint the overlay in search mode; -1 when set from
     * cancelSearch.
     */
    private int categoryColor;
    /**
     * Suggestion records held back while the list is scrolling; cleared on each non-empty text
     * change.
     */
    private ArrayList<UIItemData> suggestions;
    /**
     * Compared with SCROLL_STATE_IDLE to decide whether suggestions can go into the adapter right
     * away.
     */
    public int mListScrollState;

    public CustomLauncherFragmentEx.LauncherEventListener eventsListener;
    private Runnable searchRunnable;

    /**
     * Null or empty means no search; passed to every provider request as the filter.
     */
    private String currentSearchText = null;
    ArrayList<SpotsFeedUIData> feedUIDataList;
    /**
     * Set to true once every provider has delivered unfiltered data; nothing shown here sets it
     * back to false.
     */
    private boolean dataReady;
    private CustomLauncherFragmentEx.LauncherDataReadyListener dataReadyListener;
    /**
     * One key per provider; the value stays null until that provider's first unfiltered result,
     * and the null values are what keep dataReady false.
     */
    HashMap<String, SpotsFeedData> feedDataByProvider;
    private int animateFromPosition = ANIMATE_FROM_BOTTOM;
    /**
     * searchTerm is the latest non-empty search text; suggestionSearchTerm is the term whose
     * suggestions are currently shown, or empty.
     */
    private String searchTerm = "";
    private String suggestionSearchTerm = "";
    /**
     * One listener per provider, created on first load and reused for later requests.
     */
    HashMap<String, SpotsFeedProvider.SpotsFeedsListener> feedListenersByProvider;
    private int searchBoxHeight;

    /**
     * searchBoxHeight must be set before initViews, which uses it to size the shadow, and the
     * layout must be inflated before initViews looks up its views.
     */
    public CustomLauncherFragmentEx(Context context, AttributeSet attrs, int searchBoxHeightPx) {
        super(context, attrs);
        searchBoxHeight = searchBoxHeightPx;
        inflate(context, R.layout.spots_launcher_view_ex, this);
        initViews();
        initScrollListener();
        feedUIDataList = new ArrayList<SpotsFeedUIData>();
        feedDataByProvider = new HashMap<String, SpotsFeedData>();
        feedListenersByProvider = new HashMap<String, SpotsFeedProvider.SpotsFeedsListener>();
    }

    public void setEventsListener(CustomLauncherFragmentEx.LauncherEventListener eventsListener_) {
        eventsListener = eventsListener_;
    }

    /**
     * Also hides this view and clears the main layout's translation, so the next entry starts from
     * a known place.
     */
    public void setAnimateFromPosition(int where) {
        animateFromPosition = where;
        resetTransforms();
    }

    private void initViews() {
        launcherContainer = (ViewGroup) findViewById(R.id.spot_launcher_container);
        searchBox = (CustomSearchBoxEx) findViewById(R.id.search_box);
        searchBox.init(this);
        final View shadow = findViewById(R.id.search_box_shadow);
        shadow.getLayoutParams().height = searchBoxHeight;
        mMainLayout = findViewById(R.id.spot_launcher_main);
        overlayView = findViewById(R.id.spot_launcher_overlay);

        listView = (AmazingListView) findViewById(R.id.listView);
        // Not every list implementation offers this method, so it is looked up by reflection
        try {
            Method method = listView.getClass().getMethod("setEnableExcessScroll", new Class[] {Boolean.TYPE});
            method.invoke(listView, new Object[] {false});
        }
        catch (Exception e) {
        }
        // setOverScrollMode exists only from API 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(OVER_SCROLL_NEVER);
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with the list as parent so layout params resolve, but not attached; the list
        // holds it as the pinned header.
        final View header = inflater.inflate(R.layout.feed_header, listView, false);
        listView.setPinnedHeaderView(header);
        adapter = new SpotsAmazingSortedListAdapterEx("", getContext(), this);
        adapter.setSeparatorTextColor(getContext().getResources().getColor(R.color.action_text_color));
        listView.setAdapter(adapter);
        // Rows slide in from the left over 200 ms; see createLayoutAnimation for the timing.
        listView.setLayoutAnimation(createLayoutAnimation(200));
        // A single runnable is kept so it can be removed and posted again to debounce autocomplete
        // requests.
        searchRunnable = new AutoCompleteRunnable(this);
    }

    private void initScrollListener() {
        // Image loading pauses while the list scrolls or flings; scroll events are passed on to
        // FeedScrollListener.
        final PauseOnScrollListener onScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new FeedScrollListener(this));
        listView.setOnScrollListener(onScrollListener);
    }

    public void closeKeyboard() {
            AndroidUtils.closeKeyboard(getContext(), searchBox);
    }

    /**
     * Replaces the feed list, starts a load for each provider and adds one category per provider
     * in list order; the web-suggestions category is always added last.
     */
    public void initFeedsUIData(ArrayList<SpotsFeedUIData> feedProviders) {
        feedUIDataList = feedProviders;

        for (final SpotsFeedUIData spotsFeed : feedProviders) {
            loadFeed(spotsFeed);

            final String providerName = spotsFeed.getProviderName();
            feedDataByProvider.put(providerName, null);
            adapter.addCategory(new UIItemCategory(providerName, spotsFeed.getTitle(), SpotsApp.getResourceColor(spotsFeed.getBkColor())), false);
        }
        adapter.addCategory(new UIItemCategory("suggestions", getContext().getResources().getString(R.string.spots_webSearchSuggestions), SpotsApp.getResourceColor(R.color.webSearchSuggestionsBKColor)), false);
    }

    /**
     * Requests the provider's records with the current search text, which is null until the user
     * types.
     */
    private void loadFeed(SpotsFeedUIData spotsFeed) {
        final String providerName = spotsFeed.getProviderName();
        final SpotsFeedProvider provider = SpotsFeedsManager.getProvider(providerName);
        SpotsFeedProvider.SpotsFeedsListener listener = feedListenersByProvider.get(providerName);
        if (listener == null) {
            listener = new FeedsReadyListener(this, spotsFeed);
            feedListenersByProvider.put(providerName, listener);
        }
        provider.getRecords(listener, currentSearchText);
    }

    /**
     * Called with each provider result, whether filtered by a search or not.
     */
    public void processFeed(SpotsFeedUIData spotsFeed, SpotsFeedData spotsFeedData) {
        // Only unfiltered results are stored, so choosing a category later shows its full list and
        // not the last search's matches.
        if (!isSearchActive() && TextUtils.isEmpty(spotsFeedData.getFilter())) {
            feedDataByProvider.put(spotsFeed.getProviderName(), spotsFeedData);
        }
        adapter.setCategoryItems(spotsFeed.getProviderName(), spotsFeedData.getRecords(), true);
        if (pendingCategory != null && pendingCategory.equals(spotsFeed.getProviderName())) {
            adapter.setCategoryFilter(selectedCategory);
        }
        // Example with providers A and B: A arrives first, B's value is still null, so dataReady
        // stays false; when B arrives no null is left, dataReady becomes true and the listener
        // fires. After that this check is skipped for good.
        if (!dataReady) {
            dataReady = true;
            for(String providerName : feedDataByProvider.keySet()) {
                if (feedDataByProvider.get(providerName) == null) {
                    dataReady &= false;
                    break;
                }
            }
            if (dataReady) {
                if (dataReadyListener != null) {
                    dataReadyListener.onLauncherDataReady();
                }
            }
        }
    }

    protected void onSearchWebForSearchTerm() {
        if (eventsListener != null) {
            eventsListener.onWebSearchClicked(currentSearchText);
        }
    }

    /**
     * Called by the search box with the formatted text on each change.
     */
    @Override
    public void onSearchTextChanged(String formattedSearchText) {
        currentSearchText = formattedSearchText;

        adapter.setFilterStr(currentSearchText);

        // Empty text leaves search mode: the header is hidden, shown suggestions are forgotten,
        // each provider's filter is reset through a posted runnable, and any pending autocomplete
        // is cancelled.
        if (TextUtils.isEmpty(formattedSearchText)) {

            listView.hidePinnedHeader();
            adapter.inSearchMode(false);
            suggestionSearchTerm = "";
            for(SpotsFeedUIData feed : feedUIDataList) {
                refreshFeed(feed);
            }

            SpotsApp.removeCallback(searchRunnable);
        }
        else {
            listView.showPinnedHeader();
            adapter.inSearchMode(true);
            suggestions = null;
            searchTerm = formattedSearchText;
            // Removing before posting means only the last change in a burst reaches autocomplete:
            // typing "c", "ca", "cat" 100 ms apart runs one request, 300 ms after "cat".
            SpotsApp.removeCallback(searchRunnable);
            SpotsApp.postDelayed(searchRunnable, 300);

            for(SpotsFeedUIData feed : feedUIDataList) {
                loadFeed(feed);
            }
        }

        // Each text change scrolls the list back to the top.
        listView.setSelectionFromTop(0, 0);
    }

    private void refreshFeed(SpotsFeedUIData feed) {
        final SpotsFeedProvider provider = SpotsFeedsManager.getProvider(feed.getProviderName());
        // The reset runs later on the queue rather than inside the text-change callback.
        SpotsApp.post(new ResetFilterRunnable(this, provider));
    }

    @Override
    public void onSearchActionClicked() {
        onSearchWebForSearchTerm();
    }

    /**
     * False for both null and "".
     */
    public boolean isSearchActive() {
        return !TextUtils.isEmpty(currentSearchText);
    }

    /**
     * interpolatedTime is a pixel offset. From the left edge the layout sits one display width to
     * the left of the value: with a width of 1080, 0 puts it fully off screen and 1080 puts it at
     * rest. From the right the value is the offset itself. From the bottom, or when fromBottom is
     * true, it moves vertically.
     */
    public void setDragPoint(float interpolatedTime, boolean fromBottom) {
        // Translate child
        if (animateFromPosition != ANIMATE_FROM_BOTTOM && !fromBottom) {
            if (animateFromPosition == ANIMATE_FROM_LEFT) {
                ViewHelper.setTranslationX(mMainLayout, interpolatedTime - SpotsApp.getDisplayWidth());
            }
            else {
                ViewHelper.setTranslationX(mMainLayout, interpolatedTime);
            }
        }
        else {
            ViewHelper.setTranslationY(mMainLayout, interpolatedTime);
        }
    }

    /**
     * Both getters report the main layout's translation rather than this view's own.
     */
    @Override
    public float getTranslationY() {
        return ViewHelper.getTranslationY(mMainLayout);
    }

    @Override
    public float getTranslationX() {
        return ViewHelper.getTranslationX(mMainLayout);
    }

    /**
     * Does nothing while mAnimatingInside is set. Search mode shows at once with a tinted overlay;
     * any other category hides the overlay and runs the row layout animation.
     */
    public void animateInside(CustomLauncherFragmentEx.EAnimateFromTypes fromType, int animationDuration, boolean fromBottom) {
        if (!mAnimatingInside) {
            if (selectedCategory.equals("search")) {
                // No layout animation runs here, so its listener does not turn the images on.
                adapter.showImages(true);
                if (eventsListener != null) {
                    eventsListener.onAnimateInComplete();
                }
                final float[] hsv = new float[3];
                Color.colorToHSV(categoryColor, hsv);
                // Saturation drops by 0.2, floored at 0, for a paler tint.
                hsv[1] = Math.max(hsv[1] - .2f, 0f);
                overlayView.setVisibility(View.VISIBLE);
                // Lower the overlay's alpha
                overlayView.setBackgroundColor(Color.HSVToColor(hsv) - (69 << 24));
            }
            else {
                overlayView.setVisibility(View.GONE);
                // Image loading is paused and images hidden while rows animate in; the listener
                // attached next handles the end of the animation.
                ImageLoader.getInstance().pause();
                adapter.showImages(false);
                listView.setLayoutAnimationListener(new FragmentAnimationListener(this));
                listView.scheduleLayoutAnimation();
            }
        }

    }

    /**
     * Slides the main layout left by one full display width with deceleration, closing the
     * keyboard first; a second call while mAnimatingOutside is set does nothing.
     */
    public void animateOut(int animationDuration, boolean isExit) {
        if (!mAnimatingOutside) {
            mAnimatingOutside = true;

            AndroidUtils.closeKeyboard(getContext(), searchBox);

            int translate = -SpotsApp.getDisplayWidth();
            outAnimator = new AnimatorSet();
            Animator anim =  ObjectAnimator.ofFloat(mMainLayout, "translationX", translate);
            outAnimator.playTogether(anim);
            outAnimator.setInterpolator(new DecelerateInterpolator());

            SpotAnimationUtils.startSimpleAnimation(outAnimator, animationDuration, new AnimateOutListener(this));
        }
    }

    /**
     * Puts the main layout fully off screen on the entry edge, then moves it 300 px in over 1200
     * ms and back over 800 ms. Example from the bottom with a height of 1920: 1920, then 1620,
     * then 1920 again.
     */
    public void animateHint() {
        if (!mAnimatingHint) {
            hintAnimator = new AnimatorSet();
            final int height = SpotsApp.getDisplayHeight();
            final int width = SpotsApp.getDisplayWidth();

            Animator animWay = null;
            Animator animBack = null;
            // animateFromPosition must be one of the three constants, because both animators are
            // used after this switch.
            switch (animateFromPosition) {
                case ANIMATE_FROM_BOTTOM:
                    ViewHelper.setTranslationY(mMainLayout, height);

                    animWay = ObjectAnimator.ofFloat(mMainLayout, "translationY", height - 300).setDuration(1200);
                    animBack = ObjectAnimator.ofFloat(mMainLayout, "translationY", height).setDuration(800);
                    break;

                case ANIMATE_FROM_RIGHT:
                    ViewHelper.setTranslationX(mMainLayout, width);

                    animWay = ObjectAnimator.ofFloat(mMainLayout, "translationX", width - 300).setDuration(1200);
                    animBack = ObjectAnimator.ofFloat(mMainLayout, "translationX", width).setDuration(800);
                    break;

                case ANIMATE_FROM_LEFT:
                    ViewHelper.setTranslationX(mMainLayout, -width);

                    animWay = ObjectAnimator.ofFloat(mMainLayout, "translationX", -width + 300).setDuration(1200);
                    animBack = ObjectAnimator.ofFloat(mMainLayout, "translationX", -width).setDuration(800);
                    break;
            }

            Interpolator interpolator = new DecelerateInterpolator();
            animWay.setInterpolator(interpolator);
            animBack.setInterpolator(interpolator);

            hintAnimator.playSequentially(animWay, animBack);

            SpotAnimationUtils.startSimpleAnimation(hintAnimator, 0, new HintAnimationListener(this));

        }
    }

    /**
     * Hides this view and puts the main layout back at zero translation.
     */
    private void resetTransforms() {
        setVisibility(GONE);
        ViewHelper.setTranslationX(mMainLayout, 0);
        ViewHelper.setTranslationY(mMainLayout, 0);
    }

    /**
     * Results are dropped once the search has ended.
     */
    @Override
    public void onAutoCompleteReady(String searchTerm_, ArrayList<String> suggestionsList) {
        if (isSearchActive()) {
            // Accepts results for the current term, or any results while the shown ones are not
            // for the current term. Example with searchTerm "cat" and "ca" shown: late results for
            // "c" replace them, results for "cat" then replace those, and once "cat" is shown,
            // late results for "ca" are rejected.
            if (searchTerm_.equals(searchTerm) ||
                    !suggestionSearchTerm.equals(searchTerm)) {
                suggestionSearchTerm = searchTerm_;
                ArrayList<UIItemData> suggRecords = new ArrayList<UIItemData>();
                for (String sugg : suggestionsList) {
                    // Each suggestion becomes a web record whose actions are, by index, 0 web
                    // search, 1 video search and 2 encyclopedia search; the fling handlers depend
                    // on indexes 1 and 2.
                    final SpotsFeedRecord record = new SpotsFeedRecord(sugg, null, null);
                    record.setType(SpotsFeedRecordType.WEB);
                    record.setDefaultIconResId(R.drawable.search);

                    SpotsFeedAction searchAction = new SpotsFeedAction("web", Intent.ACTION_WEB_SEARCH, sugg, 0, 0);
                    record.addAction(searchAction);
                    // If encoding fails, the record keeps only its web-search action.
                    try {
                        SpotsFeedAction ytAction = new SpotsFeedAction("yt", SpotActionUtils.ACTION_SEARCH_YOUTUBE, sugg, R.drawable.send, 0);
                        record.addAction(ytAction);
                        SpotsFeedAction wikiAction = new SpotsFeedAction("wiki", SpotActionUtils.ACTION_SEARCH_WIKI,
                                "http://m.wikipedia.org/wiki?search=" + URLEncoder.encode(sugg, "utf8"), R.drawable.save, 0);
                        record.addAction(wikiAction);
                    } catch (UnsupportedEncodingException e) {
                        //Do nothing
                    }
                    suggRecords.add(record);
                }
                // While the list is moving, the records wait in suggestions instead of changing
                // the adapter under the scroll.
                if (mListScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    adapter.setCategoryItems("suggestions", suggRecords, true);
                }
                else {
                    suggestions = suggRecords;
                }
            }
        }
    }

    /**
     * Errors are ignored; suggestions already shown stay.
     */
    @Override
    public void onAutoCompleteError(int code) {

    }

    public void entered() {
        // Search opens ready to type: its box takes back the focus that the panel took on entry.
        if (selectedCategory.equals("search")) {
            AndroidUtils.openKeyboard(getContext(), searchBox.mEditText);
        }
    }

    @Override
    public void onItemClicked(BaseAdapter adapter, View view, UIItemData item) {
        // A tap uses the click preference and a long press the long-press preference to choose a
        // contact's action.
        onItemPressedEx(adapter, view, item, SpotsPrefsManager.PREF_CLICK_A_CONTACT);
    }

    @Override
    public void onItemLongPressed(BaseAdapter adapter, View view, UIItemData item) {
        onItemPressedEx(adapter, view, item, SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT);
    }

    /**
     * Closes the keyboard, then picks an action. For a contact with several actions, the stored
     * preference is an index, with "0" as the default for a click and "1" for a long press, or the
     * prompt value, which opens the spot editor. Other records with several actions run action 0
     * through onActionClicked. A record with one action or none runs action 0 if it exists and
     * reports it under selectedCategory.
     */
    public void onItemPressedEx(BaseAdapter adapter, View view, UIItemData item, final String pref) {
        closeKeyboard();
        final SpotsFeedRecord record = (SpotsFeedRecord) item;
        if (record.getNumActions() > 1) {
            if (record.getType().equals(SpotsFeedRecordType.CONTACT)) {
                // The preference must hold an integer string, since parseInt throws otherwise.
                final Integer whichActionIndex = Integer.parseInt(SpotsPrefsManager.getPref(pref, pref.equals(SpotsPrefsManager.PREF_CLICK_A_CONTACT) ? "0" : "1"));
                if (whichActionIndex == SpotsPrefsManager.CONTACT_ACTION_PROMPT) {
                    SpotsLauncherWindow.editSpotFromView(selectedCategory, view, record);
                }
                else {
                    final SpotsFeedAction action = record.getAction(whichActionIndex);
                    if (action != null) {
                        SpotActionUtils.runAction(getContext(), action, true );
                    }
                }
            }
            else {
                onActionClicked(adapter, item, 0);
            }

        }
        else {
            SpotsFeedAction action = record.getAction(0);
            if (action != null) {
                SpotActionUtils.runAction(getContext(), action, true);
                SpotsLauncherWindow.reportActionAnalytics(selectedCategory, record, 0);
            }
        }
    }

    @Override
    public void onActionClicked(BaseAdapter adapter, UIItemData item, int actionIndex) {
        final SpotsFeedRecord record = ((SpotsFeedRecord)item);
        final SpotsFeedAction action = record.getAction(actionIndex);
        SpotActionUtils.runAction(getContext(), action, true);
        SpotsLauncherWindow.reportActionAnalytics("search", record, actionIndex);
    }

    /**
     * Fades in over half the duration while sliding from one width to the left over the full
     * duration; each row starts 0.2 of the animation's length after the one before. With 200 ms: a
     * 100 ms fade, a 200 ms slide and a 40 ms stagger between rows.
     */
    private LayoutAnimationController createLayoutAnimation(int duration) {
        final AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration / 2);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        return new LayoutAnimationController(set, 0.2f);
    }

    public boolean isAnimatingInside() {
        return mAnimatingInside;
    }

    /**
     * "search" clears the category filter and opens the keyboard. A provider category shows its
     * stored unfiltered records under that filter, or is deferred through pendingCategory if its
     * data has not arrived yet.
     */
    public void setSelectedCategory(String category, int searchBoxColor) {
        selectedCategory = category;

        if (category.equals("search")) {
            adapter.setCategoryFilter("");

            AndroidUtils.openKeyboard(getContext(), searchBox.mEditText);
        }
        else {
            listView.hidePinnedHeader();
            final SpotsFeedData spotsFeedData = feedDataByProvider.get(category);
            if (spotsFeedData != null) {
                adapter.setCategoryItems(category, spotsFeedData.getRecords(), false);
                adapter.setCategoryFilter(category);
            }
            else {
                pendingCategory = category;
            }
        }
        categoryColor = searchBoxColor;
        if (searchBoxColor != -1) {
            final float[] hsv = new float[3];
            Color.colorToHSV(categoryColor, hsv);
            hsv[1] = Math.max(hsv[1] - .2f, 0f);
        }
        // The list is scrolled to the top after every category change.
        listView.setSelectionFromTop(0,0);
    }

    /**
     * Returns true only when a search was active. It clears the box, then empties
     * currentSearchText and reapplies the selected category with color -1.
     */
    public boolean cancelSearch() {
        boolean retVal = false;
        if (isSearchActive()) {
            searchBox.cancelSearch();
            if (!TextUtils.isEmpty(selectedCategory)) {
                currentSearchText = "";
                setSelectedCategory(selectedCategory, -1);
            }
            retVal = true;
        }
        return retVal;
    }

    /**
     * Returns "Search" for the search category, the matching provider's title otherwise, and null
     * when no provider matches.
     */
    public String getCategoryTitle(String category) {
        String retVal = null;
        if (category.equals("search")) {
            retVal = "Search";
        }
        else {
            for (SpotsFeedUIData uiData: feedUIDataList) {
                if (uiData.getProviderName().equals(category)) {
                    retVal = uiData.getTitle();
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * A left fling on a record with several actions runs action 2, the encyclopedia search on
     * suggestion records; with one action or none it acts like a tap.
     */
    @Override
    public void onItemFlingLeft(BaseAdapter adapter, View view, UIItemData item) {
        final SpotsFeedRecord spotsFeedRecord = (SpotsFeedRecord)item;
        if (spotsFeedRecord != null) {
            if (spotsFeedRecord.getNumActions() > 1) {
                onActionClicked(adapter, item, 2);
            }
            else {
                onItemClicked(adapter, view, item);
            }
        }
    }

    /**
     * A right fling runs action 1, the video search on suggestion records, under the same rule.
     */
    @Override
    public void onItemFlingRight(BaseAdapter adapter, View view, UIItemData item) {
        final SpotsFeedRecord spotsFeedRecord = (SpotsFeedRecord)item;
        if (spotsFeedRecord != null) {
            if (spotsFeedRecord.getNumActions() > 1) {
                onActionClicked(adapter, item, 1);
            }
            else {
                onItemClicked(adapter, view, item);
            }
        }
    }

    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * If data is already ready, the listener is called at once and not stored; otherwise it
     * replaces any listener stored before, so only one is kept.
     */
    public void addDataReadyListener(CustomLauncherFragmentEx.LauncherDataReadyListener listener) {
        if (isDataReady()) {
            listener.onLauncherDataReady();
        }
        else {
            dataReadyListener = listener;
        }
    }

    // Accessors for the helper classes in package unnamed.

    public static SpotsAmazingSortedListAdapterEx getAdapter(CustomLauncherFragmentEx fragment) {
        return fragment.adapter;
    }

    public static ArrayList<UIItemData> getSuggestions(CustomLauncherFragmentEx fragment) {
        return fragment.suggestions;
    }

    public static void setSuggestions(CustomLauncherFragmentEx fragment, ArrayList<UIItemData> suggestions) {
        fragment.suggestions = suggestions;
    }

    public static String getSearchTerm(CustomLauncherFragmentEx fragment) {
        return fragment.searchTerm;
    }

    public static int getCategoryColor(CustomLauncherFragmentEx fragment) {
        return fragment.categoryColor;
    }

    public static View getOverlayView(CustomLauncherFragmentEx fragment) {
        return fragment.overlayView;
    }

    /**
     * Hides the panel and clears the main layout's translation.
     */
    public static void resetLayout(CustomLauncherFragmentEx fragment) {
        fragment.resetTransforms();
    }

/**
 * Callbacks for the end of each animation and for a web search on the current text.
 */
public interface LauncherEventListener {
        void onAnimateOutComplete();
        void onAnimateInComplete();
        void onHintAnimationComplete();
        void onWebSearchClicked(String searchQuery);
    }

public interface LauncherDataReadyListener {
        void onLauncherDataReady();
    }

public enum EAnimateFromTypes
    {
        /**
         * Don't overwrite the current position.
         * So animate in from wherever we're at right now.
         */
        CURRENT_POSITION,

        /**
         * Assume we're off screen and then animate in.
         */
        OUTSIDE_OF_SCREEN,
    }
}
