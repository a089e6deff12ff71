package com.amazon.mas.client.metrics.submit;

import com.amazon.mas.client.metrics.capture.OperationMetrics;

import java.util.List;

/**
 * serialize produces the format that getEncodingName names, so the two must change together.
 * CustomSerializer returns null, not an empty string, for a null or empty list.
 */
public interface MetricsSerializer {

    /**
     * Determine what encoding representation we should send to the server. Not all encoding types are understood by all
     * servers, hence this method. Note also that this only determines how the data will be encoded. HTTP-layer
     * compression can also be enabled and would be applied transparently on top of any encoding used.
     * 
     * @return name of the encoding it uses
     */
    String getEncodingName();

    /**
     * Method that converts a list of the OperationMetrics (which contain timers, counters, and properties) and returns
     * the encoded string in individual implementation's format.
     * 
     * @param metricsList a list of the OperationMetrics object
     * @return printable string representing serialized data
     * @throws SerializationException
     */
    String serialize(List<OperationMetrics> metricsList) throws SerializationException;

}
