package com.amazon.mcc.resources.db;

/**
 * Indicates the type of resource.
 */
public enum ResourceType
{
    /**
     * Declaration order fixes the ordinals: STRING is 0, FILE is 1.
     */
    STRING,
    FILE
}
