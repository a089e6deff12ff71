/*
 * Defines the contract for a named, typed metric that carries a count, value, date, build and
 * attributes, and serialises itself to JSON.
 */
package com.amazon.mas.client.metrics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public interface Metric {

	void setCount(int count);

	int getCount();

	void setValue(double value);

	double getValue();

	String getName();

	JSONObject toJSON() throws JSONException;

	void setAttributes(JSONObject attr);

	void setBuild(String build);

	Date getDate();

	void setDate(Date date);

	String getType();
}
