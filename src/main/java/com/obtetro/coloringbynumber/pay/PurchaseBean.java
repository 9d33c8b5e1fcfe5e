/*
 * Plain data holder for one product. The sku, description and price can be set. The item name and
 * hint count can only be read, and the theme name can only be written.
 */
package com.obtetro.coloringbynumber.pay;

/**
 * A purchase: the product, its price and what it gives.
 */
public class PurchaseBean {
    /**
     * Public fields, so callers read and set the wand and brush counts directly.
     */
    public int wandCount;
    public int brushCount;
    private String purchaseSku;
    private String purchaseContent;
    /**
     * Price held as a double. EventUtils.trackPurchase reports it together with the sku.
     */
    private double purchaseRealPrice;
    private String purchaseItemName;
    private int hintCount;
    private String themeName;

    public String getPurchaseSku() {
        return purchaseSku;
    }

    public void setPurchaseSku(String purchaseSku) {
        this.purchaseSku = purchaseSku;
    }

    public String getPurchaseContent() {
        return purchaseContent;
    }

    public void setPurchaseContent(String purchaseContent) {
        this.purchaseContent = purchaseContent;
    }

    public double getPurchaseRealPrice() {
        return purchaseRealPrice;
    }

    public void setPurchaseRealPrice(double purchaseRealPrice) {
        this.purchaseRealPrice = purchaseRealPrice;
    }

    public String getPurchaseItemName() {
        return purchaseItemName;
    }

    public int getHintCount() {
        return hintCount;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
