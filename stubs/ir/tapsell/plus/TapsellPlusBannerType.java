// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): standard banner sizes.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
