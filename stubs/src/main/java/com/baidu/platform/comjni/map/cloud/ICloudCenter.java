// Stand-in for the Baidu map SDK's ICloudCenter (not served by any registry): the cloud search
// centre that the project's com.baidu.platform.comjni.map.cloud.a implements.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
