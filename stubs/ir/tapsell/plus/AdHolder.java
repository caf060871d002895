// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the views a native ad is shown in. The
// blank ad of the stand-in draws nothing, so it holds nothing.
package ir.tapsell.plus;

public class AdHolder {
}
