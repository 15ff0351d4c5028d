/*
 * Holds a list of GroupsItem entries together with two boolean flags that default to false;
 * GroupsCacheItem keeps one instance per start and end date pair.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class Groups
{
	// массив групп клиента
	private ArrayList<GroupsItem> groupsItems = new ArrayList<GroupsItem>();

	private boolean updateGroupsViaApi;

	private boolean updateGraph;


	public ArrayList<GroupsItem> getGroupsItems()
	{
		return groupsItems;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setGroupsItems(ArrayList<GroupsItem> groupsItems)
	{
		this.groupsItems = groupsItems;
	}

	public boolean isUpdateGroupsViaApi()
	{
		return updateGroupsViaApi;
	}

	public void setUpdateGroupsViaApi(boolean updateGroupsViaApi)
	{
		this.updateGroupsViaApi = updateGroupsViaApi;
	}

	public boolean isUpdateGraph()
	{
		return updateGraph;
	}

	public void setUpdateGraph(boolean updateGraph)
	{
		this.updateGraph = updateGraph;
	}
}
