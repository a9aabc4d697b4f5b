// Stand-in for the Baidu LBS cloud search listener (not served by any registry).
package com.baidu.mapapi.cloud;

public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
