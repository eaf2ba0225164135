/*
 * Keeps a list of recent callers, loaded on a background thread, and publishes copies of it to
 * listeners. Content observers are registered on the call-log and contacts URIs. The call-log
 * observer posts reload messages to a LoaderHandler, which fills loadedContacts or
 * favoriteContacts and then calls publishData. loadData is not used; all loading goes through
 * handler messages.
 */
package com.mitara.drivingmode.contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.mitara.drivingmode.DataLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactsDataLoader extends DataLoader{

    private final Uri callLogUri = CallLog.Calls.CONTENT_URI;
    private ContentObserver callLogObserver;
    private final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    private final Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
    private ContentObserver contactsObserver;
    List loadedContacts;
    List favoriteContacts;

    public ContactsDataLoader(Context context){
        super(context);
        // Observers get onChange on the main thread, while loading runs on the background thread
        // created below. The true flag also reports changes under descendant URIs.
        callLogObserver = new CallLogObserver(this, new Handler(Looper.getMainLooper()));
        context.getContentResolver().registerContentObserver(callLogUri, true, callLogObserver);
        contactsObserver = new  ContactsObserver(this, new Handler(Looper.getMainLooper()));
        context.getContentResolver().registerContentObserver(contactsUri, true, contactsObserver);
        HandlerThread ht = new HandlerThread("ContactsDataLoader", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        handler = new LoaderHandler(this, ht.getLooper());
        // Message 10 starts the first load as soon as the loader exists.
        handler.sendEmptyMessage(10);
    }

    protected void publishData(){
        // Listeners and cachedData receive a new list object, so a later reload replaces the list
        // rather than changing one already handed out.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(loadedContacts);
        cachedData = arrayList;
        notifyDataLoaded(arrayList);
    }

    @Override
    protected List loadData(){
        throw new RuntimeException("thie method should not be invoked.");
    }

    /**
     * Zero until message 30 has loaded favorites.
     */
    public int getFavoriteListSize(){
        return favoriteContacts == null ? 0 : favoriteContacts.size();
    }
}
