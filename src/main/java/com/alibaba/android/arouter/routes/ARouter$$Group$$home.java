/*
 * Registers the two "home" activity routes, for IntroduceActivity and MainActivity, by putting a
 * RouteMeta for each path into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belrofen.mystore.IntroduceActivity;
import com.belrofen.mystore.MainActivity;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries pass null for the parameter types, so neither declares any typed extras.
    atlas.put("/home/introduce", RouteMeta.build(RouteType.ACTIVITY, IntroduceActivity.class, "/home/introduce", "home", null, -1, -2147483648));
    atlas.put("/home/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/home/main", "home", null, -1, -2147483648));
  }
}
