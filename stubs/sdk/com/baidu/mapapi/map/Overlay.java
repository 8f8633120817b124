/*
 * Stand-in for the Baidu map SDK's overlay: something drawn over the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
