/*
 * Adds the five "goods" activity routes to the map handed to loadInto, one entry per path. Each
 * RouteMeta holds the activity class, that same path, group "goods", null for parameter types, and
 * the same two trailing numbers as every other entry here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belrofen.module_goods.CategoryActivity;
import com.belrofen.module_goods.GoodsDetailActivity;
import com.belrofen.module_goods.GoodsEditActivity;
import com.belrofen.module_goods.GoodsManagementActivity;
import com.belrofen.module_goods.SearchActivity;

import java.util.Map;

public class ARouter$$Group$$goods implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key, stored path and group agree in each entry: "goods" is the first segment of both path
    // strings.
    atlas.put("/goods/category", RouteMeta.build(RouteType.ACTIVITY, CategoryActivity.class, "/goods/category", "goods", null, -1, -2147483648));
    atlas.put("/goods/detail", RouteMeta.build(RouteType.ACTIVITY, GoodsDetailActivity.class, "/goods/detail", "goods", null, -1, -2147483648));
    atlas.put("/goods/edit", RouteMeta.build(RouteType.ACTIVITY, GoodsEditActivity.class, "/goods/edit", "goods", null, -1, -2147483648));
    atlas.put("/goods/management", RouteMeta.build(RouteType.ACTIVITY, GoodsManagementActivity.class, "/goods/management", "goods", null, -1, -2147483648));
    atlas.put("/goods/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/goods/search", "goods", null, -1, -2147483648));
  }
}
