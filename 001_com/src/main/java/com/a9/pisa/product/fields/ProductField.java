/*
 * There are two parts: the basic product info and the full details.
 */
package com.a9.pisa.product.fields;

/**
 * The parts of a product that have been fetched.
 */
public enum ProductField {
    BASIC_PRODUCT_INFO,
    FULL_DETAILS,
}
