/*
 * Carries a list of GroupRightNowWeatherItem entries together with two time strings, fTime and
 * pTime, and two boolean flags, all exposed through plain getters and setters with no logic
 * between them. The list starts empty and both flags start false.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class GroupRightNowWeatherItemList
{
	/**
	 * Starts empty so the getter never yields null on a new instance; the setter swaps the
	 * reference itself, so a null passed in is returned unchanged.
	 */
	private List<GroupRightNowWeatherItem> groupRightNowWeatherItems = new ArrayList<GroupRightNowWeatherItem>();
	private String fTime;
	private String pTime;
	private boolean isUpdateTodaysCheckResultViaApi;

	private boolean isUpdateGraph;


	public boolean isUpdateGraph()
	{
		return isUpdateGraph;
	}

	public void setUpdateGraph(boolean updateGraph)
	{
		isUpdateGraph = updateGraph;
	}

	public List<GroupRightNowWeatherItem> getGroupRightNowWeatherItems()
	{
		return groupRightNowWeatherItems;
	}

	public void setGroupRightNowWeatherItems(List<GroupRightNowWeatherItem> groupRightNowWeatherItems)
	{
		this.groupRightNowWeatherItems = groupRightNowWeatherItems;
	}

	public String getfTime()
	{
		return fTime;
	}

	public void setfTime(String fTime)
	{
		this.fTime = fTime;
	}

	public String getpTime()
	{
		return pTime;
	}

	public void setpTime(String pTime)
	{
		this.pTime = pTime;
	}

	public boolean isUpdateTodaysCheckResultViaApi()
	{
		return isUpdateTodaysCheckResultViaApi;
	}

	public void setUpdateTodaysCheckResultViaApi(boolean updateTodaysCheckResultViaApi)
	{
		isUpdateTodaysCheckResultViaApi = updateTodaysCheckResultViaApi;
	}

	@Override
	public String toString()
	{
		// Nests the list's own toString output and quotes both time strings, so an unset time
		// prints as fTime='null'.
		return "GroupRightNowWeatherItemList{" +
				"groupRightNowWeatherItems=" + groupRightNowWeatherItems +
				", fTime='" + fTime + '\'' +
				", pTime='" + pTime + '\'' +
				", isUpdateTodaysCheckResultViaApi=" + isUpdateTodaysCheckResultViaApi +
				", isUpdateGraph=" + isUpdateGraph +
				'}';
	}
}
