// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): why an ad network failed to start.
package ir.tapsell.plus.model;

public class AdNetworkError {

    private final String errorMessage;

    public AdNetworkError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
