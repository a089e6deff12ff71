package com.amazon.mas.client.iap.catalog;

/**
 * Marker to indicate {@link CatalogMarshaler} encountered
 * a {@link CatalogItem} that was missing required data, and 
 * therefore could not be marshaled to a JSON representation.
 * <p>
 * Since this is only used as a marker, this class will not contain any
 * extra information, such as a reference to the source CatalogItem.
 */
@SuppressWarnings("serial") // only used as a marker
class BadCatalogItemException extends Exception
{
}
