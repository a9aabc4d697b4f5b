// Stand-in for the Baidu LBS cloud search's CloudSearchResult (not served by any registry).
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseCloudSearchResult {
}
