// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the answer to an ad request. Callers
// override what they need and call super, so both methods have empty bodies.
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

public abstract class AdRequestCallback {

    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
    }

    public void error(String message) {
    }
}
