// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the error a show call answers with.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {

    private final String responseId;
    private final String errorMessage;

    public TapsellPlusErrorModel(String responseId, String errorMessage) {
        this.responseId = responseId;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "TapsellPlusErrorModel{responseId=" + responseId + ", errorMessage=" + errorMessage + "}";
    }
}
