/*
 * Holds one contact search row: the contact name, one phone number, and whether that number is
 * displayed.
 */
package com.mitara.drivingmode.search;

class ContactItem {
    boolean mShowNumber;
    String mName;
    String mNumber;
    final SearchContactsPage mPage;

    public ContactItem(SearchContactsPage page, String name) {
        mPage = page;
        mShowNumber= false;
        mName= name;
    }
}
