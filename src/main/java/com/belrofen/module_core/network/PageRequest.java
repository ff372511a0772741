package com.belrofen.module_core.network;

/**
 * Paging part of a list request: the offset of the first row and the page size (ApiData's
 * pageSize).
 */
public class PageRequest {
    private int start;
    private int pageSize = ApiDataKt.pageSize;

    public PageRequest() {
    }

    public PageRequest(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
