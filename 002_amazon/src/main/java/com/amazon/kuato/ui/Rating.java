/*
 * Rounds a rating to the nearest half star from 0 to 5, so 3.8 becomes 4 and 1.6 becomes 1.5.
 */
package com.amazon.kuato.ui;

public class Rating {
	/**
	 * Values below 0 give 0, and values above 5 give 5.
	 */
	public static double rounded(double rating) {
		if (rating < 2.75) {
			if (rating <= 1.25) {
				if (rating <= .25) return 0;
				if (rating >= .75) return 1;
				return .5;
			}
			if (rating < 1.75) return 1.5;
			if (rating <= 2.25) return 2;
			return 2.5;
		} 
		if (rating <= 4.25) {
			if (rating <= 3.25) return 3;
			if (rating < 3.75) return 3.5;
			return 4;
		}
		if (rating < 4.75) return 4.5;
		return 5;
	}
}
