package com.amazon.avod.core;

/**
 * Supplies the Items an ItemCache loads; bound in the Dagger graph.
 */
public interface ItemSupplier {
}
