// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): names the
// drawable resource of an icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
