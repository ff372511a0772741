/*
 * Registers the four "order" activity routes: loadInto puts one RouteMeta per path into the
 * caller's map, binding each path to its activity class and group "order".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belrofen.module_order.OrderDetailActivity;
import com.belrofen.module_order.OrderFilterActivity;
import com.belrofen.module_order.OrderListActivity;
import com.belrofen.module_order.OrderRefundActivity;

import java.util.Map;

public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/order/detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/order/detail", "order", null, -1, -2147483648));
    atlas.put("/order/filter", RouteMeta.build(RouteType.ACTIVITY, OrderFilterActivity.class, "/order/filter", "order", null, -1, -2147483648));
    atlas.put("/order/list", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/order/list", "order", null, -1, -2147483648));
    // The map key "/order/refundPart" keeps a capital P, while the path stored in the RouteMeta is
    // all lowercase. A lookup in this map must use the mixed-case key, and the path read back from
    // the meta will not equal it.
    atlas.put("/order/refundPart", RouteMeta.build(RouteType.ACTIVITY, OrderRefundActivity.class, "/order/refundpart", "order", null, -1, -2147483648));
  }
}
