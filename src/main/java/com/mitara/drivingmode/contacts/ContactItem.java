package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.FlagHolder;

/**
 * One list row. Number and name may be null or empty for non-contact rows such as VOICE and
 * EXPAND.
 */
public class ContactItem extends FlagHolder{

    public ItemType itemType;
    public String number;
    public String name;
    public int contactIndex;
    public int listPosition;
    public int expandPosition;
    public boolean shownInList = true;
    public boolean heightLocked = false;
    public boolean duplicateMarked = false;

    public ContactItem(ItemType type, String name, String number){
        itemType = type;
        this.name = name;
        this.number = number;
    }

    /**
     * Items are equal when contactIndex matches and the numbers are equal. An item with a null
     * number never equals anything, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ContactItem){
            ContactItem item = (ContactItem)obj;
            if(item != null){
                if(item.contactIndex == contactIndex) {
                    if(number!=null && number.equals(item.number)){
                        return true;
                    }

                }
            }
        }
        return false;
    }
}
