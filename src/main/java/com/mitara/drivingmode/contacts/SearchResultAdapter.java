/*
 * Lists voice-search matches on the result page as one row per phone number. The constructor
 * flattens the ContactMatch list into SearchResultItem rows once. getView then binds each row to a
 * two-line layout with the favorite icon hidden and alternating backgrounds.
 */
package com.mitara.drivingmode.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.view.CheckableImageView;

import java.util.ArrayList;

class SearchResultAdapter extends BaseAdapter {

    final ContactsSRResultPage page;
    private LayoutInflater inflater;
    /**
     * Stays empty when the source list is null or empty.
     */
    private ArrayList items = new ArrayList();

    public SearchResultAdapter(ContactsSRResultPage page, Context context,
            ArrayList src) {
        super();
        this.page = page;
        inflater = LayoutInflater.from(context);
        if (src != null && src.size() > 0) {
            items = buildItems(src);
        }
    }

    private ArrayList buildItems(ArrayList src) {
        ArrayList result = new ArrayList();
        // Each number becomes its own row, and a contact's number is shown only when it has more
        // than one. A contact with numbers A and B yields two rows, each showing its number; one
        // number yields a single row showing only the name; no numbers yields no row.
        for (ContactMatch contact : (ArrayList<ContactMatch>) src) {
            SearchResultItem item = new SearchResultItem(page, contact.name);
            for (String number : (ArrayList<String>) contact.numbers) {
                if (item != null) {
                    // The first number reuses the item built with the name; item is then cleared,
                    // so each later number builds a fresh item with showNumber true.
                    item.showNumber = contact.numbers.size() > 1;
                    item.number = number;
                } else {
                    item = new SearchResultItem(page, contact.name);
                    item.showNumber = true;
                    item.number = number;
                }
                result.add(item);
                item = null;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (position >= 0 && position < items.size()) {
            object = items.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must be in range, since getItem returns null and the fields below are read from
        // item.
        SearchResultItem item = (SearchResultItem) getItem(position);
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_2_line, parent, false);
        }
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.contact_list_icon);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView tvContent = (TextView) view.findViewById(R.id.number);
        // An empty name hides the name line rather than showing blank text.
        if (!TextUtils.isEmpty(item.name)) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(item.name);
        } else {
            tvName.setVisibility(View.GONE);
        }

        // The number line shows only when there is a number and showNumber is set.
        if (!TextUtils.isEmpty(item.number) && item.showNumber) {
            page.log(" " + item + ", " + item.number + ", " + tvName);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.number);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        CheckableImageView fav = ((CheckableImageView) view.findViewById(R.id.favorite));
        fav.setVisibility(View.GONE);
        setItemBackground(position, view);
        return view;
    }

    private void setItemBackground(int position, View view) {
        // Unlike the contacts list, row 0 is styled too: even rows get selector_contact_list_2 and
        // odd rows selector_contact_list_1.
        if (position >= 0) {
            int bgId = (position % 2) == 0 ?
                    R.drawable.selector_contact_list_2 :
                    R.drawable.selector_contact_list_1;
            view.setBackgroundResource(bgId);
        }
    }
}
