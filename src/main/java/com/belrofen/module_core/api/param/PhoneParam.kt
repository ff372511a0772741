/*
 * Request body carrying one phone number in its phone field.
 */
package com.belrofen.module_core.api.param

class PhoneParam(var phone: String)
