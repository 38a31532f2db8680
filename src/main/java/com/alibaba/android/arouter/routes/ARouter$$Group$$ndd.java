/*
 * Registers three activity routes in the group "ndd" by filling the map given to loadInto, so a
 * lookup by path resolves to LoginActivity, MainActivity or RealNameVerifyActivity; each key
 * repeats the path passed to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalnovan.workorder.LoginActivity;
import com.zalnovan.workorder.MainActivity;
import com.zalnovan.workorder.ui.my.ui.RealNameVerifyActivity;

import java.util.Map;

public class ARouter$$Group$$ndd implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry names "ndd" as its group, matching the key under which the root table stores this
    // class.
    atlas.put("/ndd/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/ndd/login", "ndd", null, -1, -2147483648));
    atlas.put("/ndd/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/ndd/main", "ndd", null, -1, -2147483648));
    atlas.put("/ndd/real_person", RouteMeta.build(RouteType.ACTIVITY, RealNameVerifyActivity.class, "/ndd/real_person", "ndd", null, -1, -2147483648));
  }
}
