/*
 * Plain holder for one pop-up ad shown after login: the caller fills it through setters, and
 * getAdLitImage, getAdvUrl and getAdSubTitle return the small image, the link and the subtitle. No
 * field is checked or defaulted, so each getter returns null until its setter runs.
 */
package com.zallato.center.bean;

/**
 * 登录后弹出的广告
 */
public class ZallaToAdPopBean {
    private String id;
    private String advStatus;
    private String adLitImage;
    private String advImage;
    private String advUrl;
    private String adTitle;
    private String adSubTitle;

    public void setId(String id) {
        this.id = id;
    }

    public void setAdvStatus(String advStatus) {
        this.advStatus = advStatus;
    }

    public String getAdLitImage() {
        return adLitImage;
    }

    public void setAdLitImage(String adLitImage) {
        this.adLitImage = adLitImage;
    }

    public void setAdvImage(String advImage) {
        this.advImage = advImage;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdSubTitle() {
        return adSubTitle;
    }

    public void setAdSubTitle(String adSubTitle) {
        this.adSubTitle = adSubTitle;
    }
}
