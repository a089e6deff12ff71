package com.amazon.mas.client.iap.physical.type;

/**
 * This class represents the concept of a cursor or checkpoint into the
 * purchase receipts of a customer for an app. In this sense, it is similar
 * to a bookmark.
 */
public class PhysicalPurchaseReceiptCheckPoint {

    /**
     * appAsin and customerId have no getters and are read only by toString().
     */
    private final String appAsin;
    private final String customerId;
    private final long checkPoint;
    private final String cursor;


    /**
     * Unset fields stay null, or 0 for checkPoint; build() does no checks.
     */
    public static class Builder {

        private String appAsin;
        private String customerId;
        private long checkPoint;
        private String cursor;

        public Builder setAppAsin(String appAsin) {
            this.appAsin = appAsin;
            return this;
        }

        public Builder setCustonerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setCheckPoint(long checkPoint) {
            this.checkPoint = checkPoint;
            return this;
        }

        public Builder setCursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        public PhysicalPurchaseReceiptCheckPoint build() {
            return new PhysicalPurchaseReceiptCheckPoint(this);
        }
    }

    private PhysicalPurchaseReceiptCheckPoint(Builder builder) {
        this.appAsin = builder.appAsin;
        this.customerId = builder.customerId;
        this.checkPoint = builder.checkPoint;
        this.cursor = builder.cursor;
    }

    /**
     * Returns the checkpoint associated with this instance.
     *
     * @return Returns checkpoint associated with this instance.
     */
    public long getCheckPoint() {
        return checkPoint;
    }

    /**
     * Returns the cursor associated with this instance.
     *
     * @return Returns cursor associated with this instance.
     */
    public String getCursor() {
        return cursor;
    }

    @Override
    public String toString() {
        // Only appAsin and customerId are printed; checkPoint and cursor are left out. For
        // example: "appAsin: A, customerId: C".
        return "appAsin: " + appAsin + ", " + "customerId: " + customerId;
    }
}
