// Stand-in for the video app's shared JSON parsing library: the error a parser raises when the
// JSON breaks the model's contract (missing required field, wrong token, unknown enum value).
package com.amazon.avod.util.json;

public class JsonContractException extends Exception {
    public JsonContractException(final String message) {
        super(message);
    }
}
