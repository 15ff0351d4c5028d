/*
 * Pairs a Groups result with the start and end date strings it was built for.
 */
package com.dralatix.averoandroid.models;

public class GroupsCacheItem
{
	Groups groupsObject;
	String startDate;
	String endDate;

	public GroupsCacheItem(String startDate, String endDate, Groups groupsObject)
	{
		super();
		this.startDate = startDate;
		this.endDate = endDate;
		this.groupsObject = groupsObject;
	}

	/**
	 * Equality compares only the two dates and ignores groupsObject, so a list lookup finds an
	 * entry by its date range alone.
	 */
	@Override
	public boolean equals(Object o)
	{
		GroupsCacheItem groupsCacheItem = (GroupsCacheItem) o;
		return groupsCacheItem.startDate.equals(startDate) && groupsCacheItem.endDate.equals(endDate);
	}

	public Groups getGroupsObject()
	{
		return groupsObject;
	}
}
