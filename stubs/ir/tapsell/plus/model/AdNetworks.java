// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the ad networks it starts.
package ir.tapsell.plus.model;

public enum AdNetworks {
    TAPSELL
}
