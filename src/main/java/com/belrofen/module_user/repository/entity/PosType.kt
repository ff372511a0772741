/*
 * Enum of platform kinds, each with a text form; findByName maps a constant name or that text back
 * to a constant.
 */
package com.belrofen.module_user.repository.entity

enum class PosType(var desc: String = "") {
    ANDROID("android"),
    WIN("windows"),
    OTHER("其他"),
    DEFAULT("");

    companion object {
        fun findByName(code: String): PosType {
            for (type in PosType.values()) {
                // Constants are checked in declaration order and the first match wins; an unknown
                // code returns DEFAULT.
                if (type.name == code || type.desc == code) {
                    return type
                }
            }
            return DEFAULT
        }
    }
}
