// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; one ad: its asset id (the key of its cached page),
// type (0 is a web or image ad, others are videos), page URL, and the data handed back with its
// results (here the ad id).
package com.dallero.sdk.data.model;

public class AdData {

    private final long assetId;
    private final int type;
    private final String url;
    private final String resultData;

    public AdData(long assetId, int type, String url, String resultData) {
        this.assetId = assetId;
        this.type = type;
        this.url = url;
        this.resultData = resultData;
    }

    public long getAssetId() {
        return assetId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getResultData() {
        return resultData;
    }
}
