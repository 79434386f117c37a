/*
 * Holds the paging state of a list request. The four values are independent fields: no setter
 * works out pageCount from rsCount and pageSize, so the caller sets each one.
 */
package com.valdavio.littleant.utils;

/**
 * 分页信息：pageNo 当前页，pageCount 总页数，rsCount 总条数，pageSize 每页条数
 */
public class Pagination {
    /**
     * Pages count from 1, the default.
     */
    private int pageNo = 1;
    private int pageCount;
    private int rsCount;
    /**
     * Ten rows per page unless the constructor or setter gives another size.
     */
    private int pageSize = 10;

    public Pagination() {
    }

    public Pagination(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRsCount() {
        return rsCount;
    }

    public void setRsCount(int rsCount) {
        this.rsCount = rsCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
