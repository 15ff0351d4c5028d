/*
 * Links one business's anchor-date and year-ago data to its businessNumber, and resolves that
 * number against the businesses of AveroApplication.user to find its name, its currency, and
 * whether it falls in a given group. Each lookup is a linear scan over that shared user's
 * businesses, so user must be set before these methods run.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.AveroApplication;

public class GroupsItem
{
	/**
	 * Both info objects start as fresh empty instances, so their getters return non-null until
	 * replaced.
	 */
	private GroupsAnchorDateInfo anchorDateInfo = new GroupsAnchorDateInfo();
	private GroupsYearAgoInfo yearAgoInfo = new GroupsYearAgoInfo();
	private String businessNumber;

	public String getBusinessNumber()
	{
		return businessNumber;
	}

	public void setBusinessNumber(String businessNumber)
	{
		this.businessNumber = businessNumber;
	}

	public GroupsAnchorDateInfo getAnchorDateInfo()
	{
		return anchorDateInfo;
	}

	public void setAnchorDateInfo(GroupsAnchorDateInfo anchorDateInfo)
	{
		this.anchorDateInfo = anchorDateInfo;
	}

	public GroupsYearAgoInfo getYearAgoInfo()
	{
		return yearAgoInfo;
	}

	public void setYearAgoInfo(GroupsYearAgoInfo yearAgoInfo)
	{
		this.yearAgoInfo = yearAgoInfo;
	}

	/**
	 * Returns the name of the first business whose id equals businessNumber, or null when
	 * businessNumber is null or nothing matches.
	 */
	public String getBusinessName()
	{
		if (businessNumber != null)
		{
			for (Business b : AveroApplication.user.getBusinesses())
			{
				if (b.getId().equals(businessNumber))
				{
					return b.getName();
				}
			}
		}

		return null;
	}

	public String getBusinessCurrency()
	{
		if (businessNumber != null)
		{
			for (Business b : AveroApplication.user.getBusinesses())
			{
				if (b.getId().equals(businessNumber))
				{
					return b.getCurrency();
				}
			}
		}

		return null;
	}

	/**
	 * True when this business has an attribute whose id equals groupSelectionId and whose typeId
	 * is a whole entry of groupSelectionTypeId. Attributes with a null id or typeId are skipped.
	 */
	public boolean belongsToGroup(String groupSelectionId, String groupSelectionTypeId)
	{
		// Returns on the first attribute that matches; otherwise every business and attribute is
		// scanned before returning false.
		for (Business b : AveroApplication.user.getBusinesses())
		{
			if (b.getId().equals(businessNumber))
			{
				for (Attribute attr : b.getAttributes())
				{
					if (attr.getId() != null && attr.getTypeId() != null)
					{
						if (attr.getId().equals(groupSelectionId))
						{
							if (GroupRightNowLaborItem.containsId(groupSelectionTypeId, attr.getTypeId()))
							{
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}
}
