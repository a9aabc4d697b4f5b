// Stand-in for the Baidu LBS cloud search's CloudRgcResult (not served by any registry).
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseCloudSearchResult {
}
