/*
 * Backs the pager with PageManager.pageStack, read afresh on every call, so pager position i is
 * always stack index i. Most overrides delegate to the base adapter and log the page's hash, which
 * lets the log follow each fragment being created, repositioned and destroyed.
 */
package com.mitara.drivingmode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.mitara.drivingmode.view.FragmentStatePagerAdapter;

class PageFragmentAdapter extends FragmentStatePagerAdapter {
    final PageManager owner;

    public PageFragmentAdapter(PageManager owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stack's own fragment instance rather than building one, so a page pushed
        // onto the stack is the fragment the pager shows.
        Fragment page = (Fragment) owner.pageStack.get(position);
        PageManager.logPageEvent("getItem, "
                + position
                + ", "
                + (page == null ? "null" : page.getClass().getName() + ", "
                        + page.hashCode()));
        return page;
    }

    @Override
    public int getCount() {
        return owner.pageStack.size();
    }

    /**
     * Pages still in the stack report their index so the pager moves them with it. Removed pages
     * report PagerAdapter.POSITION_NONE, so the pager destroys them.
     */
    @Override
    public int getItemPosition(Object object) {
        int result = 0;
        result = owner.pageStack.indexOf(object);
        if (result >= 0) {
            PageManager.logPageEvent("getItemPosition, " + object.hashCode() + ", " + result);
        } else {
            result = POSITION_NONE;
            PageManager.logPageEvent("getItemPosition, " + object.hashCode() + ", " + result);
        }
        return result;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back an existing fragment instead of calling getItem, so the
        // logged hash is the one actually attached.
        Object obj = super.instantiateItem(container, position);
        PageManager.logPageEvent("instantiateItem, " + position + ", " + obj.hashCode());
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageManager.logPageEvent("destroyItem, at " + position + ", " + object.hashCode());
        super.destroyItem(container, position, object);
    }
}
