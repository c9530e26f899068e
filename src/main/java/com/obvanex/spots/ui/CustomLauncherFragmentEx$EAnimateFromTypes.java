package com.obvanex.spots.ui;

/**
 * Chooses whether animating in starts at the current offset or off screen.
 */
public enum CustomLauncherFragmentEx$EAnimateFromTypes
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
