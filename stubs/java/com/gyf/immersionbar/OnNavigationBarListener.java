// Stand-in for ImmersionBar 3.0's com.gyf.immersionbar.OnNavigationBarListener (the served 3.2.x changed this
// listener to onNavigationBarChange(boolean, NavigationBarType)).
package com.gyf.immersionbar;

public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean show);
}
