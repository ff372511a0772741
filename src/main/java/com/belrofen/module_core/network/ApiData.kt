/*
 * Declares a package-level constant pageSize of 20.
 */
package com.belrofen.module_core.network

const val pageSize = 20
