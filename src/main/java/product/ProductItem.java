/*
 * Holds a product's display data: name, links, prices kept as strings, and counts. The price-text
 * methods turn those strings into labels with a currency prefix, and getFormattedPrice takes the
 * sale price when it parses and is non-zero, otherwise the original price, always with two
 * decimals. getType reports TYPE_PRODUCT.
 */
package product;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.base.IBaseType;

import java.text.DecimalFormat;

public class ProductItem implements IBaseType {

    /**
     * Put before every price label; the trailing space separates it from the number.
     */
    private static final String CURRENCY_PREFIX = "￥ ";//￥
    private String name;
    private String description;
    private int quantity;
    private String url;
    private String imageUrl;
    /**
     * Prices are stored as raw strings and parsed only in getFormattedPrice.
     */
    private String listPrice;
    private String originalPrice;
    private String salePrice;
    private int stock;
    private int sales;
    private String tag;
    private int reviewCount;
    private int position;

    public static final int TYPE_PRODUCT = 1;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        // imageUrl must not be null, since the StringBuffer constructor throws on null; "a.jpg"
        // gives "a.jpg_90x90.jpg".
        return new StringBuffer(this.imageUrl).append("_90x90.jpg").toString();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getOriginalPriceText() {
        // Shows the raw string followed by a space, so "12.5" gives "￥ 12.5 "; a null or empty
        // price gives "".
        return !TextUtils.isEmpty(this.originalPrice) ? CURRENCY_PREFIX + this.originalPrice + " " : "";
    }

    public String getSalePriceText() {
        // Checks only that a sale price exists but prints getFormattedPrice, so sale "0" with
        // original "12.5" gives "￥ 12.50", not the sale value.
        return !TextUtils.isEmpty(this.salePrice) ? CURRENCY_PREFIX + getFormattedPrice() : "";
    }

    public String getListPriceText() {
        // Raw string, with no formatting and no trailing space.
        return !TextUtils.isEmpty(this.listPrice) ? CURRENCY_PREFIX + this.listPrice : "";
    }

    /**
     * Result always has two decimals. Original "12.5" with sale "9.9" gives "9.90"; sale "0" gives
     * "12.50". A price that fails to parse counts as 0.
     */
    public String getFormattedPrice(){
        double price = 0.00;
        try{
            // A null price makes parseDouble throw, and the catch swallows it like any other parse
            // error.
            price = Double.parseDouble(getOriginalPrice());
        }catch(Exception ex){
        }
        try{
            // A sale price that fails to parse keeps the original; sale "abc" with original "12.5"
            // gives "12.50".
            double temp = Double.parseDouble(getSalePrice());
            if(temp != 0.00){
                price = temp;
            }
        }catch(Exception ex){
        }

        // new DecimalFormat() uses the default locale's symbols, so the decimal separator may be a
        // comma, as in "9,90".
        DecimalFormat df = new DecimalFormat();
        String pattern = "0.00";
        df.applyPattern(pattern);
        return df.format(price);
    }

    @Override
    public int getType() {
        return TYPE_PRODUCT;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
