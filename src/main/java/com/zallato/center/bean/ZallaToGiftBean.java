/*
 * Carries one gift read from a reply. Every field is read-only except status, which
 * GiftListAdapter.changeItemStatus sets to 0 after a claim and getView reads to pick the row's
 * button. Fields missing from the reply stay null, and status stays 0.
 */
package com.zallato.center.bean;

/**
 * 礼包（Gson 按回复的字段名解析）
 */
public class ZallaToGiftBean {
    private String giftId;
    private String giftImg;
    private String giftName;
    private String endTime;
    private String description;
    private String getDesc;
    private String giftCode;
    // 1 可领取，0 已领取（看详情）
    private int status;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }

    public String getGetDesc() {
        return getDesc;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public int getStatus() {
        return status;
    }

    // 领取成功后由列表改为 0
    public void setStatus(int status) {
        this.status = status;
    }
}
