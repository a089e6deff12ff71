/*
 * Map of string keys to string values, passed as optional context with a suggestion request.
 */
package com.amazon.kuato.service.client;

import java.util.HashMap;

public class Context extends HashMap<String, String> {
}
