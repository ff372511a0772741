/*
 * Holds a device id and type, both read once from DeviceUtil and SpFile when constructed.
 */
package com.belrofen.module_core.entity

import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.DeviceUtil

class Info {
    var deviceId: String = ""
    var type: String = ""

    init {
        deviceId = DeviceUtil.getDeviceId()
        type = SpFile.getType()
    }
}
