package com.amazon.mas.client.locker.service;

/**
 * Defines the criteria count, sortField and sortAscending as part of LockerPolicyProvider for getting ATF ASINs
 *
 */
public interface ATFAsinCriteria {

	/**
	 * Get the count
	 *
	 * @return a value of long
	 */

     public long count();

     /**
      * Get the sortField used in requesting ATF ASINs.
      *
      * @return a value of String
      */

     public String sortField();

     /**
      * Whether the ATF ASINs will be in ascending order
      *
      * @return a boolean value
      */

     public boolean sortAscending();

}
