package com.obvanex.spots.data.games;

/**
 * iPhone part of a game's mobile data. Nothing of it is read on Android.
 */
public class SpotsGamesIPhone {

}
