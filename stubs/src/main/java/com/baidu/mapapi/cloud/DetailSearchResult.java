// Stand-in for the Baidu LBS cloud search's DetailSearchResult (not served by any registry).
package com.baidu.mapapi.cloud;

public class DetailSearchResult extends BaseCloudSearchResult {
}
