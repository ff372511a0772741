/*
 * Carries a SKU barcode with optional city and store codes.
 */
package com.belrofen.module_goods.repository.param

class BarcodeParam {
    var skuBarcode: String = ""
    var cityCode: String? = null
    var storeCode: String? = null
}
