// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus), which is not served by Maven Central:
// the ad a request answered, named by its response id.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {

    private final String responseId;

    public TapsellPlusAdModel(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
