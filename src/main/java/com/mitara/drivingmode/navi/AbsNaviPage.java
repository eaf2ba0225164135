/*
 * Base for navigation pages that sets category 1 and reports the category as fixed.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.BasePage;

public abstract class AbsNaviPage extends BasePage {
    public AbsNaviPage() {
        this.mCategory = 1;
    }

    @Override
    public boolean isCategoryFixed() {
        return true;
    }
}
