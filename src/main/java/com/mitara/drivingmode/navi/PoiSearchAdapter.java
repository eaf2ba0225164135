/*
 * Receives the asynchronous result of the POI search started by NaviHelper.searchPoiAsync and
 * turns it into a single call to the stored callback. That call carries a distance-sorted
 * NaviListResult on success or an ItemInfo error otherwise.
 */
package com.mitara.drivingmode.navi;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

import java.util.ArrayList;

final class PoiSearchAdapter
  implements PoiSearch.OnPoiSearchListener
{
  final ResultCallback callback;

  PoiSearchAdapter(ResultCallback callback)
  {
    this.callback = callback;
  }

  /**
   * Single-POI results are ignored.
   */
  @Override
  public void onPoiItemSearched(PoiItem item, int code)
  {
  }

  @Override
  public void onPoiSearched(PoiResult result, int code)
  {
    NaviHelper.log("onPoiSearched, " + code);
    ArrayList items = new ArrayList();
    // Only code 1000 counts as success. Titles are deduplicated the same way as in
    // NaviHelper.searchPoi.
    if ((code == 1000) && (result != null) && (result.getPois() != null))
    {
      nextItem:
      for (PoiItem poi : result.getPois())
      {
        String title = poi.getTitle();
        if (TextUtils.isEmpty(title))
          continue;
        // skip titles that are already in the list
        for (Object item : items)
        {
          if (title.equals(((DestItem) item).city))
            continue nextItem;
        }
        DestItem destItem = new DestItem(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude(), poi.getCityCode(), poi.getCityName(), poi.getAdName(), poi.getTitle(), poi.getSnippet());
        items.add(destItem);
        NaviHelper.log(poi.getTitle() + ", " + poi.getSnippet() + ", " + poi.getCityName() + ", " + poi.getTypeDes() + ", " + poi.getAdName());
      }
    }
    // A success with no POIs still delivers an empty NaviListResult; any other code delivers an
    // ItemInfo with code 2.
    if (code == 1000)
    {
      NaviHelper.sortByDistance(items);
      NaviListResult listResult = new NaviListResult(items);
      this.callback.onResult(listResult);
    }
    else
    {
      ItemInfo info = new ItemInfo();
      info.code = 2;
      this.callback.onResult(info);
    }
  }
}
