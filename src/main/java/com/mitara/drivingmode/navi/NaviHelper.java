package com.mitara.drivingmode.navi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.db.DMProvider;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helper around the single shared AMapNavi instance: route calculation, navigation start
 * and stop, listener bookkeeping, POI search and the destination history kept in DMProvider.
 */
public class NaviHelper {
  static AMapNavi naviInstance = null;

  private static NaviListenerLogger defaultListener;
  private static int remainedLength;
  private static String[] projection;
  private static ArrayList listeners;

  static
  {
    // -1 is the reset value; calculateRoute, startNavigation and stopNavigation all set it back to
    // -1.
    remainedLength = -1;
    // Column order matters: getDestList and recordDestination read columns by index (0 _id, 1
    // title, 2 latitude, 3 longitude, 6 snipped).
    projection = new String[] {
      "_id", "title", "latitude", "longitude", "favorite",
      "last_used_time", "snipped"
    };
    listeners = new ArrayList();
  }

  /**
   * Sorts in place, nearest first. The list stays in its original order when there is no current
   * location.
   */
  static void sortByDistance(List paramList)
  {
    DestItem localDestItem = DrivingModeController.getInstance().getCurrentLocation();
    if (localDestItem != null)
    {
      LatLng localLatLng1 = new LatLng(localDestItem.latitude, localDestItem.longitude);
      Collections.sort(paramList, new DistanceComparator(localLatLng1));
    }
  }

  static void log(String paramString)
  {
    Logger.log("NaviHelper", paramString);
  }

  public static int getRemainedLength()
  {
    return remainedLength;
  }

  public static void setRemainedLength(int paramInt)
  {
    remainedLength = paramInt;
  }

  /**
   * Synchronized so that concurrent first calls create and configure the instance only once.
   */
  public static synchronized AMapNavi getAMapNaviInstance()
  {
    if (naviInstance == null)
    {
      naviInstance = AMapNavi.getInstance(DMApp.getAppContext());
      naviInstance.setConnectionTimeout(5000);
      naviInstance.setTimeForOneWord(280);
    }
    // Applied on every call, not only at creation, so a change to the simple voice setting takes
    // effect on the next access.
    if (Utils.isSimpleVoiceMode(DMApp.getAppContext()))
      naviInstance.setBroadcastMode(1);
    else
      naviInstance.setBroadcastMode(2);
    return naviInstance;
  }

  public static String getSpeechResult(String paramString)
  {
    log("getSRResult, " + paramString);
    return Utils.keepChineseOnly(paramString);
  }

  /**
   * Blocking network call; run it off the main thread. Fetches only the first page of up to 10
   * results, with paramString2 passed as the city. On AMapException the stack trace is printed and
   * whatever was collected is returned, possibly empty.
   */
  public static List searchPoi(String paramString1, String paramString2)
  {
    ArrayList localArrayList = new ArrayList();
    PoiSearch.Query localQuery = new PoiSearch.Query(paramString1, "", paramString2);
    localQuery.setPageSize(10);
    localQuery.setPageNum(0);
    PoiSearch localPoiSearch = new PoiSearch(DMApp.getAppContext(), localQuery);
    try
    {
      PoiResult localPoiResult = localPoiSearch.searchPOI();
      if ((localPoiResult != null) && (localPoiResult.getPois() != null))
      {
        nextItem:
        for (PoiItem localPoiItem : (ArrayList<PoiItem>) localPoiResult.getPois())
        {
          String str1 = localPoiItem.getTitle();
          // POIs without a title are dropped, so the result can hold fewer than 10 items.
          if (TextUtils.isEmpty(str1))
            continue;
          // skip titles that are already in the list
          for (Object localObject : localArrayList)
          {
            if (str1.equals(((DestItem) localObject).city))
              continue nextItem;
          }
          localArrayList.add(new DestItem(localPoiItem.getLatLonPoint().getLatitude(), localPoiItem.getLatLonPoint().getLongitude(), localPoiItem.getCityCode(), localPoiItem.getCityName(), localPoiItem.getAdName(), localPoiItem.getTitle(), localPoiItem.getSnippet()));
        }
        sortByDistance(localArrayList);
      }
    }
    catch (AMapException localAMapException)
    {
      localAMapException.printStackTrace();
    }
    return localArrayList;
  }

  /**
   * Asynchronous version of searchPoi. The result is delivered through PoiSearchAdapter to the
   * callback.
   */
  public static void searchPoiAsync(String paramString1, ResultCallback paramResultCallback, String paramString2)
  {
    log("search, " + paramString1);
    PoiSearch.Query localQuery = new PoiSearch.Query(paramString1, "", paramString2);
    localQuery.setPageSize(10);
    localQuery.setPageNum(0);
    PoiSearch localPoiSearch = new PoiSearch(DMApp.getAppContext(), localQuery);
    localPoiSearch.setOnPoiSearchListener(new PoiSearchAdapter(paramResultCallback));
    localPoiSearch.searchPOIAsyn();
  }

  public static void calculateRoute(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4, PageEventListener paramPageEventListener, int paramInt, Object paramObject)
  {
    log("CalcRoute, from (" + paramDouble1 + ", " + paramDouble2 + ") to (" + paramDouble3 + ", " + paramDouble4 + ")");
    // Clear the remaining length of any previous route before a new one is calculated.
    setRemainedLength(-1);
    // no start point means the route starts at the current position
    ArrayList localArrayList1 = null;
    // -1.0 in either start coordinate is the sentinel for no start point. A null start list is
    // passed and the route starts at the current position.
    if ((paramDouble1 != -1.0D) && (paramDouble2 != -1.0D))
    {
      localArrayList1 = new ArrayList();
      NaviLatLng localNaviLatLng1 = new NaviLatLng(paramDouble1, paramDouble2);
      localArrayList1.add(localNaviLatLng1);
    }
    ArrayList localArrayList2 = new ArrayList();
    NaviLatLng localNaviLatLng2 = new NaviLatLng(paramDouble3, paramDouble4);
    localArrayList2.add(localNaviLatLng2);
    AMapNavi localAMapNavi = getAMapNaviInstance();
    RouteCalcCallback localRouteCalcCallback = new RouteCalcCallback(paramPageEventListener, paramObject, localAMapNavi);
    // The callback is registered before calculateDriveRoute so that a result delivered during the
    // call is not missed. It removes itself after its first result.
    addNaviListener(localAMapNavi, localRouteCalcCallback);
    // A false return means no result callback will follow, so the callback is removed and the
    // failure is reported here straight away with code -1.
    if (!localAMapNavi.calculateDriveRoute(localArrayList1, localArrayList2, null, paramInt))
    {
      removeNaviListener(localAMapNavi, localRouteCalcCallback);
      if (paramPageEventListener != null)
        paramPageEventListener.onRouteResult(-1, IntStringPair.of(-1), null, paramObject);
    }
  }

  /**
   * Reads naviInstance directly, so getAMapNaviInstance must have run first. Which of two equal
   * routes survives depends on the key set's iteration order.
   */
  public static int[] getRouteIds()
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    Set localSet = naviInstance.getNaviPaths().keySet();
    for (Object localObject : localSet)
    {
      int k = ((Integer) localObject).intValue();
      AMapNaviPath localAMapNaviPath = (AMapNaviPath) naviInstance.getNaviPaths().get(Integer.valueOf(k));
      // keep only the first of several routes with the same length and time
      boolean isNew = true;
      Iterator localIterator1 = localArrayList2.iterator();
      while (localIterator1.hasNext())
      {
        AMapNaviPath localAMapNaviPath1 = (AMapNaviPath) localIterator1.next();
        if ((localAMapNaviPath1.getAllLength() == localAMapNaviPath.getAllLength()) && (localAMapNaviPath1.getAllTime() == localAMapNaviPath.getAllTime()))
        {
          isNew = false;
          break;
        }
      }
      if (isNew)
      {
        localArrayList1.add(Integer.valueOf(k));
        localArrayList2.add(localAMapNaviPath);
      }
    }
    int[] arrayOfInt = new int[localArrayList1.size()];
    int m = localArrayList1.size();
    for (int j = 0; j < m; j++)
      arrayOfInt[j] = ((Integer) localArrayList1.get(j)).intValue();
    return arrayOfInt;
  }

  public static void stopNavigation()
  {
    log("stopNavi");
    setRemainedLength(-1);
    AMapNavi localAMapNavi = getAMapNaviInstance();
    if (localAMapNavi != null)
    {
      localAMapNavi.stopNavi();
      // Every listener in the list is detached, including NaviTTSListener and any page listeners.
      removeAllNaviListeners(localAMapNavi);
    }
  }

  /**
   * The next getAMapNaviInstance call creates and configures a new instance.
   */
  public static void destroyNavi()
  {
    if (naviInstance != null)
    {
      naviInstance.destroy();
      naviInstance = null;
    }
  }

  public static void startNavigation(AMapNaviListener paramAMapNaviListener)
  {
    log("startNavi");
    setRemainedLength(-1);
    AMapNavi localAMapNavi = getAMapNaviInstance();
    // A single NaviTTSListener is created lazily and reused across navigations.
    if (defaultListener == null)
      defaultListener = new NaviTTSListener();
    addNaviListener(localAMapNavi, defaultListener);
    if (paramAMapNaviListener != null)
      addNaviListener(localAMapNavi, paramAMapNaviListener);
    localAMapNavi.startNavi(AMapNavi.GPSNaviMode);
  }

  /**
   * Returns null only when the guide list is null. An empty list gives a NaviInfo without road
   * names or step distance. Missing road names fall back to the unknown_road string.
   */
  public static NaviInfo getFirstStepNaviInfo()
  {
    log("getNextNaviInfo");
    NaviInfo localNaviInfo = null;
    AMapNavi localAMapNavi = getAMapNaviInstance();
    List localList = localAMapNavi.getNaviGuideList();
    if (localList != null)
    {
      localNaviInfo = new NaviInfo();
      if (localList.size() > 0)
      {
        AMapNaviGuide localAMapNaviGuide = (AMapNaviGuide) localList.get(0);
        String str1 = localAMapNaviGuide.getName();
        localNaviInfo.setCurrentRoadName(TextUtils.isEmpty(str1) ? DMApp.getAppContext().getString(R.string.unknown_road) : str1);
        localNaviInfo.m_Icon = localAMapNaviGuide.getIconType();
        localNaviInfo.setCurStepRetainDistance(localAMapNaviGuide.getLength());
      }
      if (localList.size() > 1)
      {
        String str3 = ((AMapNaviGuide) localList.get(1)).getName();
        localNaviInfo.setNextRoadName(TextUtils.isEmpty(str3) ? DMApp.getAppContext().getString(R.string.unknown_road) : str3);
      }
      AMapNaviPath localAMapNaviPath = localAMapNavi.getNaviPath();
      if (localAMapNaviPath != null)
      {
        localNaviInfo.setPathRetainTime(localAMapNaviPath.getAllTime());
        localNaviInfo.setPathRetainDistance(localAMapNaviPath.getAllLength());
      }
    }
    if (localNaviInfo != null)
      log("getNextNaviInfo : " + localNaviInfo.getCurrentRoadName() + " next:" + localNaviInfo.getNextRoadName());
    return localNaviInfo;
  }

  public static void registerListener(AMapNaviListener paramAMapNaviListener)
  {
    log("registerNaviListner");
    addNaviListener(getAMapNaviInstance(), paramAMapNaviListener);
  }

  public static void unregisterListener(AMapNaviListener paramAMapNaviListener)
  {
    log("unregisterNaviListner");
    removeNaviListener(getAMapNaviInstance(), paramAMapNaviListener);
  }

  public static void addNaviListener(AMapNavi paramAMapNavi, AMapNaviListener paramAMapNaviListener)
  {
    log("setNaviListener");
    if (paramAMapNaviListener != null)
    {
      paramAMapNavi.addAMapNaviListener(paramAMapNaviListener);
      // Additions and removals lock the list because removeAllNaviListeners iterates over it.
      synchronized (listeners)
      {
        listeners.add(paramAMapNaviListener);
      }
    }
  }

  public static void removeNaviListener(AMapNavi paramAMapNavi, AMapNaviListener paramAMapNaviListener)
  {
    log("removeNaviListener");
    // Nothing is removed from the navigator while the tracked list is empty.
    if ((paramAMapNaviListener != null) && (listeners.size() > 0))
    {
      paramAMapNavi.removeAMapNaviListener(paramAMapNaviListener);
      synchronized (listeners)
      {
        listeners.remove(paramAMapNaviListener);
      }
    }
  }

  public static void removeAllNaviListeners(AMapNavi paramAMapNavi)
  {
    log("removeAllNaviListener");
    synchronized (listeners)
    {
      Iterator localIterator = listeners.iterator();
      while (localIterator.hasNext())
        paramAMapNavi.removeAMapNaviListener((AMapNaviListener) localIterator.next());
      listeners.clear();
    }
  }

  public static String getCityCode()
  {
    return "010";
  }

  /**
   * Favorites come first, at most 10 ordered by favorite_time ascending, then at most 20 others
   * with the most recently used first. LIMIT is appended to the sort order because the query has
   * no separate limit argument.
   */
  public static ArrayList getDestList()
  {
    ArrayList localArrayList = new ArrayList();
    Uri localUri = DMProvider.contentUri;
    ContentResolver localContentResolver = DMApp.getAppContext().getContentResolver();
    Cursor localCursor1 = localContentResolver.query(localUri, projection, "favorite=1", null, "favorite_time LIMIT 10");
    if (localCursor1 != null)
    {
      try
      {
        while (localCursor1.moveToNext())
        {
          int k = localCursor1.getInt(0);
          String str3 = localCursor1.getString(1);
          DestItem localDestItem2 = new DestItem(k, str3, localCursor1.getDouble(2), localCursor1.getDouble(3), true);
          localDestItem2.address = localCursor1.getString(6);
          localArrayList.add(localDestItem2);
        }
      }
      finally
      {
        localCursor1.close();
      }
    }
    Cursor localCursor2 = localContentResolver.query(localUri, projection, "favorite=0", null, "last_used_time DESC LIMIT 20");
    if (localCursor2 != null)
    {
      try
      {
        while (localCursor2.moveToNext())
        {
          int i = localCursor2.getInt(0);
          String str1 = localCursor2.getString(1);
          DestItem localDestItem1 = new DestItem(i, str1, localCursor2.getDouble(2), localCursor2.getDouble(3), false);
          localDestItem1.address = localCursor2.getString(6);
          localArrayList.add(localDestItem1);
        }
      }
      finally
      {
        localCursor2.close();
      }
    }
    return localArrayList;
  }

  /**
   * Touches the last_used_time of an existing row equal to the item, otherwise inserts a new row.
   * Rows are looked up by title, and several may share it, so each one is compared with
   * DestItem.equals.
   */
  public static void recordDestination(DestItem paramDestItem)
  {
    Uri localUri = DMProvider.contentUri;
    // The title is escaped because it is placed inside a quoted SQL literal.
    String str1 = Utils.escapeSql(paramDestItem.city);
    String str2 = "title='" + str1 + "'";
    ContentResolver localContentResolver = DMApp.getAppContext().getContentResolver();
    Cursor localCursor = localContentResolver.query(localUri, projection, str2, null, null);
    int i = 0;
    if (localCursor != null)
    {
      try
      {
        if (localCursor.moveToFirst())
        {
          do
          {
            int k = localCursor.getInt(0);
            String str3 = localCursor.getString(1);
            DestItem localDestItem = new DestItem(k, str3, localCursor.getDouble(2), localCursor.getDouble(3), false);
            if (localDestItem.equals(paramDestItem))
            {
              touchDestination(localContentResolver, k);
              i = 1;
              break;
            }
          }
          while (localCursor.moveToNext());
        }
      }
      finally
      {
        localCursor.close();
      }
    }
    if (i == 0)
      insertDestination(localContentResolver, paramDestItem);
  }

  private static void insertDestination(ContentResolver paramContentResolver, DestItem paramDestItem)
  {
    // Items with an empty title are not stored.
    if ((paramDestItem != null) && (!TextUtils.isEmpty(paramDestItem.city)))
    {
      Uri localUri = DMProvider.contentUri;
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("title", paramDestItem.city);
      localContentValues.put("latitude", paramDestItem.latitude);
      localContentValues.put("longitude", paramDestItem.longitude);
      localContentValues.put("snipped", paramDestItem.address);
      localContentValues.put("favorite", Integer.valueOf(0));
      localContentValues.put("last_used_time", System.currentTimeMillis());
      paramContentResolver.insert(localUri, localContentValues);
    }
  }

  private static void touchDestination(ContentResolver paramContentResolver, int paramInt)
  {
    Uri localUri = DMProvider.contentUri;
    String str = "_id=" + paramInt;
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("last_used_time", System.currentTimeMillis());
    paramContentResolver.update(localUri, localContentValues, str, null);
  }

  /**
   * The item's type field is used as the row _id. Unmarking leaves favorite_time unchanged.
   */
  public static void setFavorite(DestItem paramDestItem, boolean paramBoolean)
  {
    ContentResolver localContentResolver = DMApp.getAppContext().getContentResolver();
    Uri localUri = DMProvider.contentUri;
    String str = "_id=" + paramDestItem.type;
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("favorite", paramBoolean ? 1 : 0);
    if (paramBoolean)
    {
      localContentValues.put("favorite_time", System.currentTimeMillis());
    }
    localContentResolver.update(localUri, localContentValues, str, null);
  }

  public static void clearHistory()
  {
    ContentResolver localContentResolver = DMApp.getAppContext().getContentResolver();
    Uri localUri = DMProvider.contentUri;
    // Only non-favorite rows are deleted.
    localContentResolver.delete(localUri, "favorite=0", null);
  }

  /**
   * Returns null when the item or the current location is null. Otherwise gives the straight-line
   * distance, followed by the address when one exists.
   */
  public static String getDistanceText(DestItem paramDestItem)
  {
    String localObject = null;
    if (paramDestItem != null)
    {
      DestItem localDestItem = DrivingModeController.getInstance().getCurrentLocation();
      if (localDestItem != null)
      {
        LatLng localLatLng1 = new LatLng(localDestItem.latitude, localDestItem.longitude);
        LatLng localLatLng2 = new LatLng(paramDestItem.latitude, paramDestItem.longitude);
        float f = AMapUtils.calculateLineDistance(localLatLng1, localLatLng2);
        if (TextUtils.isEmpty(paramDestItem.address))
          localObject = formatDistance(f);
        else
          localObject = formatDistance(f) + " " + DMApp.getAppContext().getResources().getString(R.string.separator_dot) + " " + paramDestItem.address;
      }
    }
    return localObject;
  }

  private static String formatDistance(float paramFloat)
  {
    // Rounds to 0.1 km. For 1234 m: 12.34 rounds to 12, giving "1.2KM". rint rounds halves to
    // even, so 1250 m also gives "1.2KM".
    double d = Math.rint(paramFloat / 100.0F) / 10.0D;
    return String.valueOf(d) + "KM";
  }
}
