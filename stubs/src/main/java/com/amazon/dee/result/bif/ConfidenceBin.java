// Stand-in for the speech service's result format: confidence bins, lowest first.
package com.amazon.dee.result.bif;

public enum ConfidenceBin {
    LOW("low", 0.0),
    MEDIUM("medium", 1.0 / 3),
    HIGH("high", 2.0 / 3);

    private final String mBinName;
    private final double mLowerBound;

    ConfidenceBin(final String binName, final double lowerBound) {
        mBinName = binName;
        mLowerBound = lowerBound;
    }

    public String getBinName() {
        return mBinName;
    }

    static ConfidenceBin of(final double value) {
        ConfidenceBin bin = LOW;
        for (ConfidenceBin candidate : values()) {
            if (value >= candidate.mLowerBound) {
                bin = candidate;
            }
        }
        return bin;
    }
}
