/*
 * Base for music pages; it sets category 2 and reports that category as fixed.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.BasePage;

public abstract class AbsMusicPage extends BasePage {
	public AbsMusicPage() {
		mCategory = 2;
	}

	@Override
	public boolean isCategoryFixed() {
		return true;
	}
}
