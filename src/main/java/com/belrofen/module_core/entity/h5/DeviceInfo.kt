package com.belrofen.module_core.entity.h5

/**
 * Screen metrics sent to H5 (getData "deviceInfo" and the "navigationBarChanged" event), in px.
 * The window is the part of the screen the app may use; it shrinks while the navigation bar shows.
 */
class DeviceInfo {
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var windowWidth: Int = 0
    var windowHeight: Int = 0
    var statusBarHeight: Int = 0
    var navigationBarHeight: Int = 0

    /** px per dp */
    var density: Float = 0f
}
