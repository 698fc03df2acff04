/*
 * A thin front for DBTOnlineConfigNew. init hands it the builder's Context, a new Volley request
 * queue on that Context and the builder itself, then starts a params fetch; getConfigParams passes
 * lookups straight through. Builder only holds the request settings, and its setters return this
 * so that calls can be chained. GameApplication fills a Builder from the manifest and keeps it in
 * a static field.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Public face of the online config client: starts it with a {@link Builder} and serves its params.
 */
public class DBTOnlineConfigAgent {

    /**
     * 启动在线参数: 按builder的设置请求在线参数
     */
    public static void init(Builder builder) {
        Context ctx = builder.getCtx();
        // Every call creates a new Volley request queue; GameApplication calls this once per
        // process, from onCreate.
        DBTOnlineConfigNew.init(ctx, Volley.newRequestQueue(ctx), builder).updateOnlineConfig();
    }

    /**
     * 获取在线参数, 没有时返回""
     */
    public static String getConfigParams(String key) {
        return DBTOnlineConfigNew.getConfigParams(key);
    }

    public static class Builder {
        /**
         * Final, so one builder is tied to one Context, which the request queue and
         * DBTOnlineConfigNew both use.
         */
        private final Context ctx;
        private String dbtId;
        private String channel;
        private String oriChannel;
        private String hostUrl;
        private boolean isDebug;
        private String afSource;
        private String afCampaign;
        private String channelAB;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Context getCtx() {
            return ctx;
        }

        public String getDbtId() {
            return dbtId;
        }

        public Builder setDbtId(String dbtId) {
            this.dbtId = dbtId;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getOriChannel() {
            return oriChannel;
        }

        public Builder setOriChannel(String oriChannel) {
            this.oriChannel = oriChannel;
            return this;
        }

        /**
         * @return the config host, or null for the client's default
         */
        public String getHostUrl() {
            return hostUrl;
        }

        /**
         * Null keeps the client's default host; GameApplication turns an empty manifest value into
         * null before it calls this.
         */
        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public boolean getIsDebug() {
            return isDebug;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setAfSource(String afSource) {
            this.afSource = afSource;
            return this;
        }

        public Builder setAfCampaign(String afCampaign) {
            this.afCampaign = afCampaign;
            return this;
        }

        public Builder setChannelAB(String channelAB) {
            this.channelAB = channelAB;
            return this;
        }
    }
}
