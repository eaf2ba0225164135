// Stand-in for the AMap navigation SDK (not the real library): a parameter type of
// AMapNaviListener. The stand-in never sends it (it has no such data), so it holds nothing.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
