/*
 * Base for settings pages: each subclass gets category 4 and reports that category as fixed.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.BasePage;

public abstract class AbsSettingsPage extends BasePage {

    public AbsSettingsPage() {
        mCategory = 4;
    }
    
    @Override
    public boolean isCategoryFixed() {
        return true;
    }
}
