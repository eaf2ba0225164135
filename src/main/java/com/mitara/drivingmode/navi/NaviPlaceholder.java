/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mitara.drivingmode.navi;

class NaviPlaceholder {
}
