/*
 * Holds an access token that must be assigned before any read.
 */
package com.belrofen.module_core.entity

/**
 * jwt
 */

class JwtToken {
    lateinit var access_token: String
}
