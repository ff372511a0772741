package com.belrofen.module_core.network;

/**
 * Paging part of a list reply: the number of rows in all pages, and the offset and size of this
 * page.
 */
public class PageResponse {
    private int total;
    private int start;
    private int pageSize;
}
