package com.obvanex.spots.ui;

/**
 * Receives launcher animation completions and web search requests with the search text.
 */
public interface CustomLauncherFragmentEx$LauncherEventListener {
        void onAnimateOutComplete();
        void onAnimateInComplete();
        void onHintAnimationComplete();
        void onWebSearchClicked(String searchQuery);
    }
