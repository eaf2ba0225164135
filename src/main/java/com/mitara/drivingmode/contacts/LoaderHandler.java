/*
 * Does the contacts loader's work on its background thread, chosen by message code. Codes 10 and
 * 20 both reload recent callers with getRecentCallers(10) and then publish. Code 30 refreshes
 * favoriteContacts, which getFavoriteListSize reads, and publishes again. Code 40 loads the
 * contacts grammar for voice recognition. Any other code is ignored.
 */
package com.mitara.drivingmode.contacts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.voice.RecognizeMode;
import com.mitara.drivingmode.voice.VoiceController;

class LoaderHandler extends Handler {
    final ContactsDataLoader loader;
    LoaderHandler(ContactsDataLoader loader, Looper looper){
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
            case 10:{
                loader.loadedContacts = ContactsHelper.getRecentCallers(10);
                loader.publishData();
                break;
            }
            case 20 : {
                loader.loadedContacts = ContactsHelper.getRecentCallers(10);
                loader.publishData();
                break;
            }
            case 30 : {
                loader.favoriteContacts = ContactsHelper.getFavoriteList();
                // publishData copies loadedContacts, not the favorites, so listeners get the
                // caller list again along with the new favorite count.
                loader.publishData();
                break;
            }
            case 40:{
                VoiceController.getInstance().loadGrammar(RecognizeMode.CONTACTS);
                break;
            }
        }
    }
}
