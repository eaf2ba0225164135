/*
 * Holds one contact match: a name, an index and its phone numbers.
 */
package com.mitara.drivingmode.contacts;

import java.util.ArrayList;

public class ContactMatch {
    public String name;
    public int index;
    public ArrayList<String> numbers
            = new ArrayList<String>();
}
