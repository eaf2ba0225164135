/*
 * Base for phone pages, which always use CATEGORY_PHONE and report that category as fixed.
 */
package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.BasePage;

public abstract class AbsPhonePage extends BasePage{
    public AbsPhonePage(){
        mCategory = CATEGORY_PHONE;
    }

    @Override
    public boolean isCategoryFixed() {
        return true;
    }
}
