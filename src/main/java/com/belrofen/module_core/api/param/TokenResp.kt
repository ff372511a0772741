/*
 * Data of the token reply; token stays empty when absent.
 */
package com.belrofen.module_core.api.param

class TokenResp {
    var token: String = ""
}
