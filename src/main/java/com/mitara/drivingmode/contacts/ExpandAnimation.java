/*
 * Height animation that reveals rows just inserted into a ListView. At construction it takes the
 * child views from list position visibleLimit on: the hidden rows, which it marks as shown, and
 * the first shown row after them. Each frame resizes those views: revealed rows grow from the
 * start height toward the end height while the EXPAND row shrinks by the same amount. Rows below
 * the last visible position are set once to their final height and then locked.
 */
package com.mitara.drivingmode.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.mitara.drivingmode.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExpandAnimation extends Animation {

    private ListView listView = null;
    /**
     * Adapter position where collection starts. In ContactsPage's list, the VOICE row and three
     * favorites fill positions 0 to 3.
     */
    private final int visibleLimit = 4;
    private int startHeight;
    private int heightDelta;
    private List transformViews;

    public ExpandAnimation(ListView view, int startHeight, int endHeight) {
        log("HeightAnimation, , " + startHeight + " - " + endHeight);
        listView = view;
        this.startHeight = startHeight;
        heightDelta = endHeight - this.startHeight;
        transformViews = getTransformViewList();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: animating from 0 to 360, interpolatedTime 0.5 gives 180.
        int value = (int) (startHeight + heightDelta * interpolatedTime);
        setItemsHeight(value);
    }

    @Override
    public void startNow(){
        super.startNow();
        // Applies the start height at once, so revealed rows begin collapsed before the first
        // frame.
        setItemsHeight(startHeight);
    }

    private void setItemsHeight(int height){
        View view;
        ContactItem item;
        // An adapter position; each row's expandPosition is compared with it to find rows that lie
        // below the screen.
        int lastCoverIndex = listView.getLastVisiblePosition();
        int size = transformViews.size();
        for(int i = 0; i<size; i++){
            view = (View)transformViews.get(i);
            item = (ContactItem)view.getTag();
            if(!item.heightLocked){
                if(ItemType.EXPAND == item.itemType){
                    if(item.expandPosition > lastCoverIndex){
                        item.heightLocked = true;
                        setViewHeight(view, 0);
                    }else {
                        // Reassigning height affects no other row, because getTransformViewList
                        // adds this row last. With a delta of 360: at 0 the EXPAND row is 360, at
                        // 180 it is 180, and at 360 it is 0.
                        height = heightDelta - height;
                        setViewHeight(view, height);
                    }
                }else{
                    // Off-screen rows jump straight to the full delta and are locked, so later
                    // frames skip them.
                    if(item.expandPosition > lastCoverIndex){
                        item.heightLocked = true;
                        setViewHeight(view, heightDelta);
                    }else{
                        setViewHeight(view, height);
                    }
                }
            }
        }
    }

    private List getTransformViewList() {
        List vList = new ArrayList();
        View view;
        ContactItem item;
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        log("getTransformViewList," + firstVisibleIndex + ", visible count = " + listView.getChildCount());

        // Child index of list position visibleLimit, since a child's index is its position minus
        // the first visible position. Example: first visible 1 gives child 3 for position 4.
        int hideIndex = visibleLimit - firstVisibleIndex;
        log("getTransformViewList, hideIndex = " + hideIndex);
        int i;
        // Collects consecutive hidden rows, marking them shown, and stops at the first row that is
        // already shown. Once the children run out, no shown row follows on screen and the bound
        // check returns the hidden rows alone.
        for(i = 0; ; i++){
            if(hideIndex + i >= listView.getChildCount()){
                log("getTransformViewList should not be here");
                return vList;
            }
            view = listView.getChildAt(hideIndex + i);
            item = (ContactItem)view.getTag();
            if(!item.shownInList){
                if(view!=null){
                    // listPosition is the child index, and expandPosition is the adapter position.
                    item.listPosition = hideIndex + i;
                    item.expandPosition = i + visibleLimit;
                    item.shownInList = true;
                    vList.add(view);
                }
            }else{
                break;
            }
        }
        log("getTransformViewList expand index = " + (i + hideIndex));
        // The row that ended the loop, the first one already shown, is added last with the same
        // bookkeeping. Example: three hidden rows at positions 4 to 6 and EXPAND at 7 give four
        // views.
        view = listView.getChildAt(i + hideIndex);
        item = (ContactItem)view.getTag();
        item.listPosition = i + hideIndex;
        item.expandPosition = i + visibleLimit;
        vList.add(view);
        log("getTransformViewList, vList.size " + vList.size());
        return vList;
    }

    private void setViewHeight(View view, int height) {
        if(view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    private static void log(String msg){
        Logger.log("ExpandAnimation", msg);
    }
}
