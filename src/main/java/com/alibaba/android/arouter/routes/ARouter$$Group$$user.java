/*
 * Registers the seven "user" activity routes, from login and store selection to trial status.
 * loadInto puts one RouteMeta per path into the map it is given, each tied to its activity class
 * and group "user". Keys mix camel case and underscores and are matched as exact strings, so
 * callers must use each key's exact spelling.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belrofen.module_user.ApplyTrialActivity;
import com.belrofen.module_user.GoldDataActivity;
import com.belrofen.module_user.JoinStatusActivity;
import com.belrofen.module_user.LoginActivity;
import com.belrofen.module_user.MineActivity;
import com.belrofen.module_user.SelectStoreActivity;
import com.belrofen.module_user.TrialStatusActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key "/user/goldData" keeps its capital D, but the RouteMeta stores "/user/golddata". The
    // map finds this entry only under the mixed-case key.
    atlas.put("/user/goldData", RouteMeta.build(RouteType.ACTIVITY, GoldDataActivity.class, "/user/golddata", "user", null, -1, -2147483648));
    atlas.put("/user/join_status", RouteMeta.build(RouteType.ACTIVITY, JoinStatusActivity.class, "/user/join_status", "user", null, -1, -2147483648));
    atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/login", "user", null, -1, -2147483648));
    atlas.put("/user/mine", RouteMeta.build(RouteType.ACTIVITY, MineActivity.class, "/user/mine", "user", null, -1, -2147483648));
    atlas.put("/user/stores", RouteMeta.build(RouteType.ACTIVITY, SelectStoreActivity.class, "/user/stores", "user", null, -1, -2147483648));
    // "/user/trial" and "/user/trial_status" are separate keys that open different activities,
    // ApplyTrialActivity and TrialStatusActivity.
    atlas.put("/user/trial", RouteMeta.build(RouteType.ACTIVITY, ApplyTrialActivity.class, "/user/trial", "user", null, -1, -2147483648));
    atlas.put("/user/trial_status", RouteMeta.build(RouteType.ACTIVITY, TrialStatusActivity.class, "/user/trial_status", "user", null, -1, -2147483648));
  }
}
