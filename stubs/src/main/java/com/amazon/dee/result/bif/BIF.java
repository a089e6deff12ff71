// Stand-in for the speech service's result format: the interpretations of one request.
package com.amazon.dee.result.bif;

import java.util.List;

public class BIF {
    private final List<Interpretation> mInterpretations;

    public BIF(final List<Interpretation> interpretations) {
        mInterpretations = interpretations;
    }

    public List<Interpretation> getInterpretations() {
        return mInterpretations;
    }
}
