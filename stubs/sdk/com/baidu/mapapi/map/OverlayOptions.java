/*
 * Stand-in for the Baidu map SDK's overlay description; BaiduMap.addOverlay turns it into the
 * overlay it describes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
