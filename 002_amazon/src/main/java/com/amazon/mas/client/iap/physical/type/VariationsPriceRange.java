package com.amazon.mas.client.iap.physical.type;

/**
 * Range of prices for variations of a product.
 *
 */
public class VariationsPriceRange {

    /**
     * The max price of variations.
     */
    private final Price maximumPrice;

    /**
     * The minimum price of variations.
     */
    private final Price minimumPrice;

    /**
     * The maximum comes first, then the minimum. Swapping the arguments silently inverts the
     * range, and neither value is checked for null or for order.
     */
    public VariationsPriceRange(Price maximumPrice, Price minimumPrice) {
        this.maximumPrice = maximumPrice;
        this.minimumPrice = minimumPrice;
    }

    public Price getMinimumPrice() {
        return minimumPrice;
    }

    public Price getMaximumPrice() {
        return maximumPrice;
    }

    @Override
    public String toString() {
        // The output lists the maximum before the minimum, using each Price's own toString.
        final String maximumPriceDesc = "maximumPrice=" + maximumPrice;
        final String minimumPriceDesc = "minimumPrice=" + minimumPrice;
        return maximumPriceDesc + "," + minimumPriceDesc;
    }
}
