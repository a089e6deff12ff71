// Stand-in for the speech service's result format: an interpretation's tokens and their scores.
package com.amazon.dee.result.bif;

import java.util.List;
import java.util.Map;

public class Intent {
    private final List<Token> mTokens;
    private final Map<ScoreSource, Score> mConfidenceScores;

    public Intent(final List<Token> tokens, final Map<ScoreSource, Score> confidenceScores) {
        mTokens = tokens;
        mConfidenceScores = confidenceScores;
    }

    public List<Token> getTokens() {
        return mTokens;
    }

    public Map<ScoreSource, Score> getConfidenceScores() {
        return mConfidenceScores;
    }
}
