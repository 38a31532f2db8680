// Stand-in for a Baidu map SDK internal (com.baidu.platform.comjni.map.cloud.ICloudCenter): what the in-tree
// cloud search client a.java implements (listener; local, detail and reverse-geocode searches by URL).
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
