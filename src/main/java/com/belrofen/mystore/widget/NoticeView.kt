/*
 * Declares an empty class with no members, constructor or supertype.
 */
package com.belrofen.mystore.widget

class NoticeView
