/*
 * One search-result row: a contact name, one phone number, and whether that number is displayed.
 */
package com.mitara.drivingmode.contacts;

class SearchResultItem {
    boolean showNumber;
    String name;
    String number;
    final ContactsSRResultPage page;

    public SearchResultItem(ContactsSRResultPage page, String name) {
        this.page = page;
        showNumber = false;
        this.name = name;
    }
}
