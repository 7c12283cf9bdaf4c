/*
 * Holds the settings for one ad request: an ad code, whether a cached ad plays automatically, the
 * orientation and an extra media string. Instances come only from Builder.build(), because the
 * constructor is private. Callers chain the Builder setters, then call build, and can still change
 * the result through its own setters afterwards.
 */
package com.game.usdk.model;

public class GameUADConfig {

    private String adCde;
    private boolean isAutoPlayCachedAd;//是否自动播放缓存广告
    private boolean isHorizontal=false;//是否横屏
    /**
     * The "" default never survives construction, because the constructor copies
     * Builder.mediaExtra, which stays null unless setMediaExtra was called.
     */
    private String mediaExtra="";
    /**
     * Copies each Builder field as it stands at build time, so later Builder changes don't reach a
     * config that is already built.
     */
    private GameUADConfig(Builder builder) {
        this.adCde = builder.adCde;
        this.isAutoPlayCachedAd = builder.isAutoPlayCachedAd;
        this.isHorizontal = builder.isHorizontal;
        this.mediaExtra = builder.mediaExtra;
    }

    public String getAdCde() {
        return adCde;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public boolean isAutoPlayCachedAd() {
        return isAutoPlayCachedAd;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setAdCde(String adCde) {
        this.adCde = adCde;
    }

    public void setAutoPlayCachedAd(boolean autoPlayCachedAd) {
        isAutoPlayCachedAd = autoPlayCachedAd;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    public static class Builder{

        private String adCde;
        private boolean isAutoPlayCachedAd=false;//是否自动播放缓存广告
        private boolean isHorizontal=false;//是否横屏
        private String mediaExtra;

        public Builder(){

        }
        //广告代码
        public Builder setAdCde(String adCde){
            this.adCde=adCde;
            return this;
        }
        //是否播放缓存广告
        public Builder setAutoPlayCachedAd(boolean isAutoPlayCachedAd){
            this.isAutoPlayCachedAd=isAutoPlayCachedAd;
            return this;
        }
        //是否横屏
        public Builder setHorizontal(boolean isHorizontal){
            this.isHorizontal=isHorizontal;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        //build()方法 实例化Config 返回Config对象
        public GameUADConfig build(){
            // Each call makes a new config, so one Builder can produce several independent
            // configs.
            return new GameUADConfig(this);
        }
    }


}
