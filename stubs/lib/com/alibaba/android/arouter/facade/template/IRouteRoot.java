// Stand-in for ARouter's API (com.alibaba.android.arouter.facade.template.IRouteRoot): a generated root table
// naming the group table class of each route group.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
