/*
 * Lazily created singleton that holds the destination, contacts and offline-city loaders, all
 * built from the application context supplied by DMApp. The getters return null until
 * initLoaders() has run.
 */
package com.mitara.drivingmode;

import android.content.Context;

import com.mitara.drivingmode.contacts.ContactsDataLoader;
import com.mitara.drivingmode.navi.DestListLoader;
import com.mitara.drivingmode.setting.OfflineCityList;

public class DataLoaderManager {
    private Context context = null;

    private static DataLoaderManager instance = null;

    private DestListLoader naviDataLoader = null;

    private ContactsDataLoader contactsDataLoader = null;
    private OfflineCityList offlineMapDataLoader = null;

    private DataLoaderManager() {
        context = DMApp.getAppContext();
    }

    public static DataLoaderManager getInstance() {
        // No locking around this check, so creation relies on callers sharing one thread.
        if ( instance == null) {
            instance = new DataLoaderManager();
        }
        return instance;
    }

    /**
     * Each call builds fresh loader instances and replaces any held before, so callers that kept
     * an earlier loader keep the old object.
     */
    public void initLoaders() {
        naviDataLoader = new DestListLoader(context);
        contactsDataLoader = new ContactsDataLoader(context);
        offlineMapDataLoader = new OfflineCityList(context);
    }

    public DestListLoader getNaviDataLoader() {
        return naviDataLoader;
    }

    public ContactsDataLoader getContactsDataLoader() {
        return contactsDataLoader;
    }

    public OfflineCityList getOfflineMapDataLoader() {
        return offlineMapDataLoader;
    }
}
