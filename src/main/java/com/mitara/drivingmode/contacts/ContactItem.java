package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.FlagHolder;

/**
 * One list row. Number and name may be null or empty for non-contact rows such as VOICE and
 * EXPAND.
 */
public class ContactItem extends FlagHolder{

    public ItemType itemType;
    public String displayName;
    public String phoneNumber;
    public int contactIndex;
    public int listPosition;
    public int expandPosition;
    public boolean shownInList = true;
    public boolean heightLocked = false;
    public boolean duplicateMarked = false;

    public ContactItem(ItemType type, String number, String name){
        itemType = type;
        phoneNumber = number;
        displayName = name;
    }

    /**
     * Items are equal when contactIndex matches and the names are equal. An item with a null
     * displayName never equals anything, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ContactItem){
            ContactItem item = (ContactItem)obj;
            if(item != null){
                if(item.contactIndex == contactIndex) {
                    if(displayName!=null && displayName.equals(item.displayName)){
                        return true;
                    }

                }
            }
        }
        return false;
    }
}
