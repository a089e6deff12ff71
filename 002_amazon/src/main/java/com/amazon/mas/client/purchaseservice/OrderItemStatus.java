/*
 * Carries the outcome for one ordered item as an immutable value: its ASIN, the order status text,
 * a fulfillment state and a display message key. Callers can only create instances through the
 * nested Builder, because the constructor is private. Each Builder setter stores one field and
 * returns the same builder for chaining. build copies whatever has been set, so unset fields stay
 * null and no field is checked.
 */
package com.amazon.mas.client.purchaseservice;

public final class OrderItemStatus {

    /**
     * Represents the status of fulfillment of an OrderItem.
     */
    public enum ItemFulfillmentState {
        PENDING, FULFILLED, ALREADY_ENTITLED, REVOKED, REJECTED, ERROR
    }

    private final String asin;

    private final String orderStatus;

    private final ItemFulfillmentState itemFulfillmentState;

    private final String displayMessageKey;

    private OrderItemStatus(String asin, String orderStatus, ItemFulfillmentState itemFulfillmentState,
                            String displayMessage) {
        this.asin = asin;
        this.orderStatus = orderStatus;
        this.itemFulfillmentState = itemFulfillmentState;
        // The constructor parameter displayMessage is the value that getDisplayMessageKey returns.
        this.displayMessageKey = displayMessage;
    }

    public String getAsin() {
        return asin;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public ItemFulfillmentState getItemFulfillmentState() {
        return itemFulfillmentState;
    }

    public String getDisplayMessageKey() {
        return displayMessageKey;
    }

    /**
     * A builder can be reused because build reads its fields at call time: after
     * withAsin("A").build(), a call to withAsin("B").build() yields a second status with ASIN "B"
     * and the other fields unchanged.
     */
    public static class Builder {
        private String asin;

        private String orderStatus;

        private ItemFulfillmentState itemFulfillmentState;

        private String displayMessageKey;

        public Builder() {
        }

        public Builder withAsin(String itemAsin) {
            this.asin = itemAsin;
            return this;
        }

        public Builder withOrderStatus(String itemOrderStatus) {
            this.orderStatus = itemOrderStatus;
            return this;
        }

        public Builder withItemFulfillmentstate(ItemFulfillmentState itemFulfillmentState) {
            this.itemFulfillmentState = itemFulfillmentState;
            return this;
        }

        public Builder withDisplayMessageKey(String itemDisplayMessageKey) {
            this.displayMessageKey = itemDisplayMessageKey;
            return this;
        }

        public OrderItemStatus build() {
            return new OrderItemStatus(this.asin, this.orderStatus, this.itemFulfillmentState,
                    this.displayMessageKey);
        }
    }
}
