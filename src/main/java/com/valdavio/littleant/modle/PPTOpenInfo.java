/*
 * Records which slide deck is open and the current page, as a pptUrl string and an int currentPage
 * that defaults to 0.
 */
package com.valdavio.littleant.modle;

public class PPTOpenInfo {

    private String pptUrl;

    public String getPptUrl() {
        return pptUrl;
    }

    public void setPptUrl(String pptUrl) {
        this.pptUrl = pptUrl;
    }

    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
