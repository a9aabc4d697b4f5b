// Stand-in for the Baidu map SDK's Overlay (not served by any registry): an item on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
