// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the ids and banner size a load asks for (kept as set).
package com.smaato.soma;

public class AdSettings {
    private long publisherId;
    private long adspaceId;
    private int bannerWidth;
    private int bannerHeight;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }
}
