// Stand-in for the cross-promotion SDK's native ad (nativead.NativeAd2).
package nativead;

public class NativeAd2 {
}
