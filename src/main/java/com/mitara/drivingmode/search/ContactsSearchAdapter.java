/*
 * Turns contact matches into list rows and binds them to two-line item views for the contact
 * search list. buildItems expands each match into one row per phone number, and setData swaps that
 * row list in and tells the list to redraw. getView then fills a recycled or newly inflated view
 * from the row that getContact returns for its position.
 */
package com.mitara.drivingmode.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.contacts.ContactMatch;
import com.mitara.drivingmode.view.CheckableImageView;

import java.util.ArrayList;

class ContactsSearchAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until data arrives; the constructor and setData replace it
     * with a fresh list from buildItems.
     */
    private ArrayList mItems= new ArrayList();
    private LayoutInflater mInflater;
    final SearchContactsPage mPage;

    public ContactsSearchAdapter(SearchContactsPage page, Context context, ArrayList data) {
        mPage = page;
        mInflater= LayoutInflater.from(context);
        if (data != null && data.size() > 0) {
            mItems= buildItems(data);
        }
    }

    public void setData(ArrayList data) {
        if (data != null && data.size() > 0) {
            mItems= buildItems(data);
        } else {
            // A null or empty result empties the current list in place.
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A contact with numbers [a, b] yields two rows, both with mShowNumber true. A contact with
     * only [a] yields one row with mShowNumber false, so the view shows the name alone. A contact
     * with no numbers yields no row.
     */
    private ArrayList buildItems(ArrayList data) {
        ArrayList items = new ArrayList();
        for (Object obj : data) {
            ContactMatch contact = (ContactMatch) obj;
            // This first row's flag comes from the number count; rows for later numbers are built
            // in the null branch and always show their number.
            ContactItem item= new ContactItem(mPage, contact.name);
            for (String number : contact.numbers) {
                if (null == item) {
                    item= new ContactItem(mPage, contact.name);
                    item.mShowNumber= true;
                    item.mNumber= number;
                } else {
                    item.mShowNumber= contact.numbers.size() > 1;
                    item.mNumber= number;
                }
                items.add(item);
                // Clearing the reference makes the next number build a new row instead of
                // overwriting the row just added.
                item = null;
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public ContactItem getContact(int position) {
        if (position >= 0 && position < mItems.size()) {
            return (ContactItem) mItems.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem item = getContact(position);
        // A reused view keeps the previous row's state, so icon, texts and visibility are all set
        // again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_2_line, parent, false);
        }
        ImageView iconView= (ImageView) convertView.findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.contact_list_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView numberView = (TextView) convertView.findViewById(R.id.number);

        if (!TextUtils.isEmpty(item.mName)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(item.mName);
        } else {
            nameView.setVisibility(View.GONE);
        }

        // The number line needs both a non-empty number and mShowNumber, which hides it for
        // single-number contacts.
        if (!TextUtils.isEmpty(item.mNumber) && item.mShowNumber) {
            mPage.log(" " + item + ", " + item.mNumber + ", " + nameView);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(item.mNumber);
        } else {
            numberView.setVisibility(View.GONE);
        }

        CheckableImageView favoriteOprationView= (CheckableImageView) convertView.findViewById(R.id.favorite);
        favoriteOprationView.setVisibility(View.GONE);

        setItemBackground(position, convertView);
        return convertView;
    }

    private void setItemBackground(int position, final View view) {
        // Even positions use selector_contact_list_2 and odd positions selector_contact_list_1, so
        // row backgrounds alternate.
        view.setBackgroundResource(position % 2 == 0
                        ? R.drawable.selector_contact_list_2
                        : R.drawable.selector_contact_list_1);
    }
}
