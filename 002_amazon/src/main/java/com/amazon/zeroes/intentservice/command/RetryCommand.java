package com.amazon.zeroes.intentservice.command;

/**
 * Performs a command until the validator accepts its result, at most the retry count more times;
 * gives the last result.
 */
public class RetryCommand<T> implements ZeroesCommand<T> {

    /** Tells whether a result is good enough to stop retrying. */
    public interface Validator<T> {
        boolean validate(T result);
    }

    private final int retryCount;
    private final ZeroesCommand<T> command;
    private final Validator<T> validator;

    public RetryCommand(int retryCount, ZeroesCommand<T> command, Validator<T> validator) {
        this.retryCount = retryCount;
        this.command = command;
        this.validator = validator;
    }

    @Override
    public T perform() {
        T result = command.perform();
        for (int retry = 0; retry < retryCount && (result == null || !validator.validate(result)); retry++) {
            result = command.perform();
        }
        return result;
    }
}
