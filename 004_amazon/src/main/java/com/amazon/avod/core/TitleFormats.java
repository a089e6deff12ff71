package com.amazon.avod.core;

import java.util.LinkedHashMap;

/**
 * A title's formats keyed by format type, in the order they were added.
 */
public class TitleFormats extends LinkedHashMap<String, TitleFormat> {
}
