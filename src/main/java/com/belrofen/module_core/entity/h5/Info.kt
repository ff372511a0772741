/*
 * Captures the device id and the stored type once, when each instance is constructed.
 */
package com.belrofen.module_core.entity.h5

import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.util.DeviceUtil

class Info {
    var deviceId = ""
    var type = ""

    init {
        deviceId = DeviceUtil.getDeviceId()
        type = SpFile.type
    }
}
