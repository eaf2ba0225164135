/*
 * Marker interface that declares no methods, so implementing it adds no behavior.
 */
package com.mitara.drivingmode.view;

interface ViewPagerDecor {
}
