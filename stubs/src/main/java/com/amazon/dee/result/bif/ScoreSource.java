// Stand-in for the speech service's result format: what produced a score (the recogniser, or the
// language understanding that follows it).
package com.amazon.dee.result.bif;

public enum ScoreSource {
    ASR,
    NLU
}
