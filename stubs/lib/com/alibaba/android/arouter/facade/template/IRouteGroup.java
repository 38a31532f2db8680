// Stand-in for ARouter's API (com.alibaba.android.arouter.facade.template.IRouteGroup): a generated group table
// of path -> route.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
