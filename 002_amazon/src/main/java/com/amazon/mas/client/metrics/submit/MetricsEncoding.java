package com.amazon.mas.client.metrics.submit;

/**
 * Possible encodings that a server may support.
 * 
 */
public enum MetricsEncoding {
    /**
     * getName supplies the value that getEncodingName reports, here "c1".
     */
    CUSTOM1 ("c1");
    
    private String name;
    MetricsEncoding(final String name) {
        this.name = name;
    }
    
    public String getName() { 
        return name; 
    }
}
