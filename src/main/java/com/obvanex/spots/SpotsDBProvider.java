/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.obvanex.spots;

public class SpotsDBProvider {
}
