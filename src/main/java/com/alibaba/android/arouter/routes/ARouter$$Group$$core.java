/*
 * Registers the three "core" activity routes: loadInto writes one RouteMeta per path into the map
 * it is given, keyed by the same string stored as that meta's path and tagged with group "core".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belrofen.module_core.ui.ScanActivity;
import com.belrofen.module_core.ui.activity.PickLocationActivity;
import com.belrofen.module_core.ui.web.WebActivity;

import java.util.Map;

public class ARouter$$Group$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // put replaces any entry already held under a key, so a repeated path would keep only the last
    // activity written for it.
    atlas.put("/core/location", RouteMeta.build(RouteType.ACTIVITY, PickLocationActivity.class, "/core/location", "core", null, -1, -2147483648));
    atlas.put("/core/scan", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/core/scan", "core", null, -1, -2147483648));
    atlas.put("/core/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/core/web", "core", null, -1, -2147483648));
  }
}
