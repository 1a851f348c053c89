/*
 * Sets prices and an image URL on a ProductItem and checks the display strings and the price that
 * getFormattedPrice picks.
 */
package product;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductItemTest {
    @Test
    public void priceAndThumbnailTexts() {
        // The US locale fixes the decimal separator to '.' for the formatted prices.
        Locale.setDefault(Locale.US);
        ProductItem item = new ProductItem();
        item.setImageUrl("http://img.example/p1.jpg");
        assertEquals("http://img.example/p1.jpg_90x90.jpg", item.getThumbnailUrl());
        assertEquals("", item.getSalePriceText());
        item.setOriginalPrice("12.5");
        item.setSalePrice("9.9");
        item.setListPrice("15");
        assertEquals("￥ 12.5 ", item.getOriginalPriceText());
        // The sale price text shows two decimals, while the original and list texts keep the
        // digits as given; the original one also ends with a space.
        assertEquals("￥ 9.90", item.getSalePriceText());
        assertEquals("￥ 15", item.getListPriceText());
        item.setSalePrice("0");
        // A sale price of 0 falls back to the original price. An unparsable original then gives
        // 0.00, and a non-zero sale price wins again.
        assertEquals("12.50", item.getFormattedPrice());
        item.setOriginalPrice("n/a");
        assertEquals("0.00", item.getFormattedPrice());
        item.setSalePrice("9.9");
        assertEquals("9.90", item.getFormattedPrice());
        assertEquals(ProductItem.TYPE_PRODUCT, item.getType());
    }
}
