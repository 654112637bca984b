/*
 * Declares an empty class with no fields or methods.
 */
package fi.renvafen.parallaxthree.android;

public class RelayAdManager {
}
