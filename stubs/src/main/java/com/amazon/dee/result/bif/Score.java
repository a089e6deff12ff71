// Stand-in for the speech service's result format: a confidence value and the bin it falls in.
package com.amazon.dee.result.bif;

public class Score {
    private final double mValue;

    public Score(final double value) {
        mValue = value;
    }

    public double getValue() {
        return mValue;
    }

    public ConfidenceBin getBin() {
        return ConfidenceBin.of(mValue);
    }
}
