/*
 * The pager's instantiateItem and destroyItem calls gather fragment adds and removes into one
 * transaction, opened lazily, and finishUpdate commits it. addedFragments marks which fragments
 * are in the container. savedStates holds the state of pages taken off screen until
 * instantiateItem restores it. primaryItem tracks the one page given visible hints. Subclasses
 * supply getItem, and getItemPosition decides in destroyItem whether a page's state is kept.
 */
package com.mitara.drivingmode.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Pager adapter whose pages are fragments added to the pager's container id. Pages move between
 * indices in this app, so the fragments and the states saved for pages taken off screen are kept
 * by fragment object, never by index. A page taken out of the adapter (POSITION_NONE) keeps no
 * state. Nothing is kept across an activity restart (PagerAdapter's saveState gives null): the page
 * stack is built again on every start.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Fragments this adapter has put in a transaction and not yet removed; instantiateItem checks
     * it, so the same fragment object is never added twice.
     */
    private final HashSet<Fragment> addedFragments = new HashSet<Fragment>();
    /**
     * An entry lives from destroyItem until the next instantiateItem of that same fragment object.
     */
    private final HashMap<Fragment, Fragment.SavedState> savedStates =
            new HashMap<Fragment, Fragment.SavedState>();
    private Fragment primaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * The fragment shown at the given position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // An already added fragment is returned as it is, and no transaction is opened.
        if (addedFragments.contains(fragment)) {
            return fragment;
        }
        // One transaction collects every add and remove of an update; finishUpdate commits it and
        // sets the field back to null.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Removed in every case, so a saved state is restored at most once.
        Fragment.SavedState state = savedStates.remove(fragment);
        // setInitialSavedState applies only to a fragment not yet added; otherwise the state is
        // dropped.
        if (state != null && !fragment.isAdded()) {
            fragment.setInitialSavedState(state);
        }
        // New pages start hidden; setPrimaryItem later turns the hints on for the page in front.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        transaction.add(container.getId(), fragment);
        addedFragments.add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // A page leaving the pager is no longer seen; first, as the saved state keeps the hint.
        if (fragment == primaryItem) {
            primaryItem = null;
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        // Only a page that stays in the adapter keeps its state, for when it comes back.
        if (fragment.isAdded() && getItemPosition(fragment) != POSITION_NONE) {
            // Example: if getItemPosition(B) gives POSITION_NONE, B's state is discarded, and B
            // starts fresh if getItem returns it later.
            savedStates.put(fragment, fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            savedStates.remove(fragment);
        }
        // The fragment leaves addedFragments now, although the remove itself runs only at
        // finishUpdate.
        transaction.remove(fragment);
        addedFragments.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            // Recorded first: the hints below may move the pager again.
            Fragment old = primaryItem;
            primaryItem = fragment;
            if (old != null) {
                old.setMenuVisibility(false);
                old.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The field is cleared before committing, so a pager update started from inside the
            // commit opens a fresh transaction instead of reusing this one.
            FragmentTransaction pending = transaction;
            transaction = null;
            try {
                // Committing at once creates the fragment views before the pager asks
                // isViewFromObject; allowing state loss also lets it run after the activity has
                // saved its state.
                pending.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // The fragment manager is running transactions already (a page callback moved
                // the pager); the change runs right after them.
                pending.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment with no view yet gives null and so matches no page view.
        return ((Fragment) object).getView() == view;
    }
}
