package com.amazon.zeroes.intentservice.action;

import com.amazon.zeroes.intentservice.ZeroesService;

/**
 * Action representing an Intent-acting on the Zeroes service
 *
 */
public interface ZeroesAction {

    /**
     * Acts on the Zeroes service
     */
    void act(ZeroesService service);

}
