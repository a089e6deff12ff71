package com.amazon.zeroes.intentservice.command;

/**
 * One piece of work of a coins action, giving its result (null when it could not be done).
 */
public interface ZeroesCommand<T> {
    T perform();
}
