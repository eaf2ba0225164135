/*
 * Static helper that owns the shared navigation engine and wraps the map SDK's POI search, route
 * calculation and guidance start and stop, plus the destination history kept in the app's content
 * provider. getAMapNaviInstance lazily creates the single engine that route, navigation and
 * listener calls go through. Every listener attached through addNaviListener is also recorded in a
 * static list, so stopNavigation can detach them all in one pass. Route outcomes arrive through a
 * RouteCalcCallback that detaches itself once it has reported. recordDestination, getDestList,
 * setFavorite and clearHistory read and write the same provider table.
 */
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

public class NaviHelper {
  /**
   * Shared engine, created lazily by getAMapNaviInstance and cleared by destroyNavi; getRouteIds
   * and RouteCalcCallback read it directly, so it must already exist when they run.
   */
  static AMapNavi naviInstance = null;

  /**
   * Created on the first startNavigation and attached again on every start, because stopNavigation
   * detaches it along with all other listeners.
   */
  private static NaviListenerLogger defaultListener;
  /**
   * Reset to -1 when a route is calculated and when navigation starts or stops; only
   * setRemainedLength stores any other value.
   */
  private static int remainedLength;
  /**
   * Column order matters because rows are read by index: 0 is _id, 1 title, 2 latitude, 3
   * longitude and 6 snipped, which becomes the item's address.
   */
  private static String[] projection;
  /**
   * Mirror of the listeners attached through addNaviListener, kept so removeAllNaviListeners can
   * detach them; access is guarded by synchronizing on the list itself.
   */
  private static ArrayList listeners;

  static
  {
    remainedLength = -1;
    projection = new String[] {
      "_id", "title", "latitude", "longitude", "favorite",
      "last_used_time", "snipped"
    };
    listeners = new ArrayList();
  }

  /**
   * Sorts the list in place, nearest first; when no current location is known the order is left
   * unchanged.
   */
  static void sortByDistance(List items)
  {
    DestItem location = DrivingModeController.getInstance().getCurrentLocation();
    if (location != null)
    {
      LatLng origin = new LatLng(location.latitude, location.longitude);
      Collections.sort(items, new DistanceComparator(origin));
    }
  }

  static void log(String msg)
  {
    Logger.log("NaviHelper", msg);
  }

  public static int getRemainedLength()
  {
    return remainedLength;
  }

  public static void setRemainedLength(int length)
  {
    remainedLength = length;
  }

  /**
   * Synchronized so that concurrent first calls create only one engine. The broadcast mode is
   * re-applied on every call: mode 1 in simple voice mode, otherwise 2, so a change to that
   * setting takes effect at the next call and not only at creation.
   */
  public static synchronized AMapNavi getAMapNaviInstance()
  {
    if (naviInstance == null)
    {
      naviInstance = AMapNavi.getInstance(DMApp.getAppContext());
      naviInstance.setConnectionTimeout(5000);
      naviInstance.setTimeForOneWord(280);
    }
    if (Utils.isSimpleVoiceMode(DMApp.getAppContext()))
      naviInstance.setBroadcastMode(1);
    else
      naviInstance.setBroadcastMode(2);
    return naviInstance;
  }

  /**
   * Logs the raw text and returns it reduced by Utils.keepChineseOnly.
   */
  public static String getSpeechResult(String text)
  {
    log("getSRResult, " + text);
    return Utils.keepChineseOnly(text);
  }

  /**
   * Blocking network call; run it off the main thread. Fetches only the first page of up to 10
   * results, searched in city. On AMapException the stack trace is printed and
   * whatever was collected is returned, possibly empty.
   */
  public static List searchPoi(String keyword, String city)
  {
    ArrayList items = new ArrayList();
    PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
    query.setPageSize(10);
    query.setPageNum(0);
    PoiSearch search = new PoiSearch(DMApp.getAppContext(), query);
    try
    {
      PoiResult result = search.searchPOI();
      if ((result != null) && (result.getPois() != null))
      {
        // A POI is skipped when its title is empty or equals the city field of an item already
        // collected, so only the first POI with a given title is kept.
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
          items.add(new DestItem(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude(), poi.getCityCode(), poi.getCityName(), poi.getAdName(), poi.getTitle(), poi.getSnippet()));
        }
        // Sorting happens only when a POI list came back.
        sortByDistance(items);
      }
    }
    catch (AMapException e)
    {
      e.printStackTrace();
    }
    return items;
  }

  /**
   * Uses the same query as searchPoi but returns at once; PoiSearchAdapter later hands the
   * callback either the deduplicated, distance-sorted list or an error item.
   */
  public static void searchPoiAsync(String keyword, ResultCallback callback, String city)
  {
    log("search, " + keyword);
    PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
    query.setPageSize(10);
    query.setPageNum(0);
    PoiSearch search = new PoiSearch(DMApp.getAppContext(), query);
    search.setOnPoiSearchListener(new PoiSearchAdapter(callback));
    search.searchPOIAsyn();
  }

  public static void calculateRoute(double fromLat, double fromLon, double toLat, double toLon, PageEventListener listener, int strategy, Object token)
  {
    log("CalcRoute, from (" + fromLat + ", " + fromLon + ") to (" + toLat + ", " + toLon + ")");
    setRemainedLength(-1);
    // no start point means the route starts at the current position
    ArrayList starts = null;
    // If either coordinate is exactly -1.0 the start point is dropped, so (39.9, -1.0) also starts
    // from the current position.
    if ((fromLat != -1.0D) && (fromLon != -1.0D))
    {
      starts = new ArrayList();
      NaviLatLng start = new NaviLatLng(fromLat, fromLon);
      starts.add(start);
    }
    ArrayList ends = new ArrayList();
    NaviLatLng end = new NaviLatLng(toLat, toLon);
    ends.add(end);
    AMapNavi navi = getAMapNaviInstance();
    // The callback is attached before calculateDriveRoute so that it is already listening when the
    // result arrives; it removes itself after reporting.
    RouteCalcCallback routeCallback = new RouteCalcCallback(listener, token, navi);
    addNaviListener(navi, routeCallback);
    // A false return means no result callback will follow, so the callback is removed and the
    // failure is reported here straight away with code -1.
    if (!navi.calculateDriveRoute(starts, ends, null, strategy))
    {
      removeNaviListener(navi, routeCallback);
      if (listener != null)
        listener.onRouteResult(-1, IntStringPair.of(-1), null, token);
    }
  }

  /**
   * Returns the ids of the engine's calculated paths in key-set order, dropping any path whose
   * total length and time both equal those of an earlier kept path. For example, paths 1 (5000 m,
   * 600 s), 2 (5000 m, 600 s) and 3 (5200 m, 600 s) give [1, 3].
   */
  public static int[] getRouteIds()
  {
    ArrayList ids = new ArrayList();
    ArrayList paths = new ArrayList();
    Set keys = naviInstance.getNaviPaths().keySet();
    for (Object key : keys)
    {
      int id = ((Integer) key).intValue();
      AMapNaviPath path = naviInstance.getNaviPaths().get(Integer.valueOf(id));
      // keep only the first of several routes with the same length and time
      boolean isNew = true;
      Iterator it = paths.iterator();
      while (it.hasNext())
      {
        AMapNaviPath other = (AMapNaviPath) it.next();
        if ((other.getAllLength() == path.getAllLength()) && (other.getAllTime() == path.getAllTime()))
        {
          isNew = false;
          break;
        }
      }
      if (isNew)
      {
        ids.add(Integer.valueOf(id));
        paths.add(path);
      }
    }
    int[] result = new int[ids.size()];
    int count = ids.size();
    for (int j = 0; j < count; j++)
      result[j] = ((Integer) ids.get(j)).intValue();
    return result;
  }

  /**
   * removeAllNaviListeners detaches every recorded listener, including the default one and any
   * RouteCalcCallback still waiting for a route result.
   */
  public static void stopNavigation()
  {
    log("stopNavi");
    setRemainedLength(-1);
    AMapNavi navi = getAMapNaviInstance();
    if (navi != null)
    {
      navi.stopNavi();
      removeAllNaviListeners(navi);
    }
  }

  /**
   * After this, the next getAMapNaviInstance call creates and configures a fresh engine.
   */
  public static void destroyNavi()
  {
    if (naviInstance != null)
    {
      naviInstance.destroy();
      naviInstance = null;
    }
  }

  /**
   * Attaches the default listener and the optional caller listener, then starts GPS navigation.
   */
  public static void startNavigation(AMapNaviListener listener)
  {
    log("startNavi");
    setRemainedLength(-1);
    AMapNavi navi = getAMapNaviInstance();
    if (defaultListener == null)
      defaultListener = new NaviTTSListener();
    addNaviListener(navi, defaultListener);
    if (listener != null)
      addNaviListener(navi, listener);
    navi.startNavi(AMapNavi.GPSNaviMode);
  }

  /**
   * Builds a NaviInfo from the engine's guide list: the road name, icon and length of the first
   * guide, the name of the second guide, and the total time and length of the current path. It
   * returns null only when the engine gives no guide list; an empty list yields a NaviInfo with
   * nothing set.
   */
  public static NaviInfo getFirstStepNaviInfo()
  {
    log("getNextNaviInfo");
    NaviInfo info = null;
    AMapNavi navi = getAMapNaviInstance();
    List guides = navi.getNaviGuideList();
    if (guides != null)
    {
      info = new NaviInfo();
      if (guides.size() > 0)
      {
        AMapNaviGuide guide = (AMapNaviGuide) guides.get(0);
        String name = guide.getName();
        // An empty road name is shown as the unknown_road string.
        info.setCurrentRoadName(TextUtils.isEmpty(name) ? DMApp.getAppContext().getString(R.string.unknown_road) : name);
        info.m_Icon = guide.getIconType();
        info.setCurStepRetainDistance(guide.getLength());
      }
      if (guides.size() > 1)
      {
        String nextName = ((AMapNaviGuide) guides.get(1)).getName();
        info.setNextRoadName(TextUtils.isEmpty(nextName) ? DMApp.getAppContext().getString(R.string.unknown_road) : nextName);
      }
      AMapNaviPath path = navi.getNaviPath();
      if (path != null)
      {
        info.setPathRetainTime(path.getAllTime());
        info.setPathRetainDistance(path.getAllLength());
      }
    }
    if (info != null)
      log("getNextNaviInfo : " + info.getCurrentRoadName() + " next:" + info.getNextRoadName());
    return info;
  }

  public static void registerListener(AMapNaviListener listener)
  {
    log("registerNaviListner");
    addNaviListener(getAMapNaviInstance(), listener);
  }

  public static void unregisterListener(AMapNaviListener listener)
  {
    log("unregisterNaviListner");
    removeNaviListener(getAMapNaviInstance(), listener);
  }

  /**
   * A null listener is ignored. The same listener added twice is recorded twice.
   */
  public static void addNaviListener(AMapNavi navi, AMapNaviListener listener)
  {
    log("setNaviListener");
    if (listener != null)
    {
      navi.addAMapNaviListener(listener);
      synchronized (listeners)
      {
        listeners.add(listener);
      }
    }
  }

  public static void removeNaviListener(AMapNavi navi, AMapNaviListener listener)
  {
    log("removeNaviListener");
    // Does nothing when the recorded list is empty; otherwise it detaches the listener and removes
    // one recorded occurrence of it.
    if ((listener != null) && (listeners.size() > 0))
    {
      navi.removeAMapNaviListener(listener);
      synchronized (listeners)
      {
        listeners.remove(listener);
      }
    }
  }

  /**
   * Iterates while holding the lock so no add or remove can interleave, then empties the list.
   */
  public static void removeAllNaviListeners(AMapNavi navi)
  {
    log("removeAllNaviListener");
    synchronized (listeners)
    {
      Iterator it = listeners.iterator();
      while (it.hasNext())
        navi.removeAMapNaviListener((AMapNaviListener) it.next());
      listeners.clear();
    }
  }

  /**
   * Always returns the fixed code "010" without any lookup.
   */
  public static String getCityCode()
  {
    return "010";
  }

  /**
   * Returns favorites first, up to 10 in ascending favorite_time order, followed by up to 20 other
   * destinations with the most recently used first. The LIMIT clauses are appended to the
   * sort-order argument.
   */
  public static ArrayList getDestList()
  {
    ArrayList items = new ArrayList();
    Uri uri = DMProvider.contentUri;
    ContentResolver resolver = DMApp.getAppContext().getContentResolver();
    Cursor favorites = resolver.query(uri, projection, "favorite=1", null, "favorite_time LIMIT 10");
    if (favorites != null)
    {
      try
      {
        while (favorites.moveToNext())
        {
          int id = favorites.getInt(0);
          String title = favorites.getString(1);
          DestItem item = new DestItem(id, title, favorites.getDouble(2), favorites.getDouble(3), true);
          item.address = favorites.getString(6);
          items.add(item);
        }
      }
      finally
      {
        // Closed in finally so that a read error does not leak the cursor.
        favorites.close();
      }
    }
    Cursor others = resolver.query(uri, projection, "favorite=0", null, "last_used_time DESC LIMIT 20");
    if (others != null)
    {
      try
      {
        while (others.moveToNext())
        {
          int id = others.getInt(0);
          String title = others.getString(1);
          DestItem item = new DestItem(id, title, others.getDouble(2), others.getDouble(3), false);
          item.address = others.getString(6);
          items.add(item);
        }
      }
      finally
      {
        others.close();
      }
    }
    return items;
  }

  /**
   * Looks up stored rows whose title matches the item's city field, with quotes escaped by
   * Utils.escapeSql. If a row equals the item, its last_used_time is refreshed; otherwise the item
   * is inserted as a new non-favorite row.
   */
  public static void recordDestination(DestItem item)
  {
    Uri uri = DMProvider.contentUri;
    String title = Utils.escapeSql(item.city);
    String selection = "title='" + title + "'";
    ContentResolver resolver = DMApp.getAppContext().getContentResolver();
    Cursor cursor = resolver.query(uri, projection, selection, null, null);
    int found = 0;
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst())
        {
          do
          {
            int id = cursor.getInt(0);
            String rowTitle = cursor.getString(1);
            // Rows are built as non-favorites from the stored coordinates, so whether a row
            // matches depends on what DestItem.equals compares.
            DestItem row = new DestItem(id, rowTitle, cursor.getDouble(2), cursor.getDouble(3), false);
            if (row.equals(item))
            {
              touchDestination(resolver, id);
              found = 1;
              break;
            }
          }
          while (cursor.moveToNext());
        }
      }
      finally
      {
        cursor.close();
      }
    }
    if (found == 0)
      insertDestination(resolver, item);
  }

  /**
   * Skips a null item or one with an empty city, so no row without a title is written.
   */
  private static void insertDestination(ContentResolver resolver, DestItem item)
  {
    if ((item != null) && (!TextUtils.isEmpty(item.city)))
    {
      Uri uri = DMProvider.contentUri;
      ContentValues values = new ContentValues();
      values.put("title", item.city);
      values.put("latitude", item.latitude);
      values.put("longitude", item.longitude);
      values.put("snipped", item.address);
      values.put("favorite", Integer.valueOf(0));
      values.put("last_used_time", System.currentTimeMillis());
      resolver.insert(uri, values);
    }
  }

  /**
   * Only last_used_time changes, which moves a non-favorite row to the front of the history order
   * used by getDestList.
   */
  private static void touchDestination(ContentResolver resolver, int id)
  {
    Uri uri = DMProvider.contentUri;
    String selection = "_id=" + id;
    ContentValues values = new ContentValues();
    values.put("last_used_time", System.currentTimeMillis());
    resolver.update(uri, values, selection, null);
  }

  /**
   * The row is selected by item.type used as _id. Marking a favorite stamps favorite_time, which
   * sets its place in the favorites order; unmarking leaves the old stamp in place.
   */
  public static void setFavorite(DestItem item, boolean favorite)
  {
    ContentResolver resolver = DMApp.getAppContext().getContentResolver();
    Uri uri = DMProvider.contentUri;
    String selection = "_id=" + item.type;
    ContentValues values = new ContentValues();
    values.put("favorite", favorite ? 1 : 0);
    if (favorite)
    {
      values.put("favorite_time", System.currentTimeMillis());
    }
    resolver.update(uri, values, selection, null);
  }

  /**
   * Deletes every non-favorite row; favorites are kept.
   */
  public static void clearHistory()
  {
    ContentResolver resolver = DMApp.getAppContext().getContentResolver();
    Uri uri = DMProvider.contentUri;
    resolver.delete(uri, "favorite=0", null);
  }

  /**
   * Returns the straight-line distance from the current location, followed by the address after a
   * separator when there is one. It returns null when item is null or no location is known.
   */
  public static String getDistanceText(DestItem item)
  {
    String text = null;
    if (item != null)
    {
      DestItem location = DrivingModeController.getInstance().getCurrentLocation();
      if (location != null)
      {
        LatLng from = new LatLng(location.latitude, location.longitude);
        LatLng to = new LatLng(item.latitude, item.longitude);
        float distance = AMapUtils.calculateLineDistance(from, to);
        if (TextUtils.isEmpty(item.address))
          text = formatDistance(distance);
        else
          text = formatDistance(distance) + " " + DMApp.getAppContext().getResources().getString(R.string.separator_dot) + " " + item.address;
      }
    }
    return text;
  }

  /**
   * Rounds to one decimal place in kilometers: 1234 m gives 12.34, which rint makes 12, then 1.2,
   * so "1.2KM". rint rounds halves to even, so 1250 m also gives "1.2KM", and 50 m gives "0.0KM".
   */
  private static String formatDistance(float meters)
  {
    double km = Math.rint(meters / 100.0F) / 10.0D;
    return String.valueOf(km) + "KM";
  }
}
