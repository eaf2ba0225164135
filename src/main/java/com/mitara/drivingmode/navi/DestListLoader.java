/*
 * Loads the destination list for the loader base class, which is given the provider's content URI,
 * and fetches the rows through the navigation helper.
 */
package com.mitara.drivingmode.navi;

import android.content.Context;

import com.mitara.drivingmode.DataLoader;
import com.mitara.drivingmode.db.DMProvider;

import java.util.List;

public class DestListLoader extends DataLoader {

    public DestListLoader(Context context) {
        super(context, DMProvider.contentUri);
    }

    @Override
    protected List loadData() {
        return NaviHelper.getDestList();
    }

}
