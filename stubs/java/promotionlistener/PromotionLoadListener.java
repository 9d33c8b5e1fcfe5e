// Stand-in for the cross-promotion SDK's promotion load listener (promotionlistener.PromotionLoadListener); no member of it is called.
package promotionlistener;

public interface PromotionLoadListener {
}
