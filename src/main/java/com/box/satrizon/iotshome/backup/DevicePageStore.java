/*
 * Keeps a saved mapping from grid positions to device serial strings, plus one title per page, in
 * the default SharedPreferences. pageNumbers and pageNames are parallel lists: index i in one
 * belongs with index i in the other, and every add or remove edits both lists together. loadPages
 * rebuilds the lists from two stored strings, and savePages writes them back. setPage, swapPages
 * and importDevices change the mapping and save it. syncTitleCount resizes the titles to match the
 * highest position.
 */
package com.box.satrizon.iotshome.backup;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

public class DevicePageStore 
{
	/**
	 * The string "-1" in this list marks a reserved position that holds no device.
	 */
	ArrayList<String> pageNames;		
	ArrayList<Integer> pageNumbers;	
	ArrayList<String> pageTitles;	
	
	/**
	 * Used to show messages and to read gridPageStore when titles are resized.
	 */
	final ActivityUserNoBoxMain_org mainActivity;
	SharedPreferences prefs;
	
	final String seqKey = "DEVICE_VIEW_PAGE_SEQ_TABLE";							
	final String titleKey = "DEVICE_VIEW_PAGE_TITLE_TABLE";							
	
	public DevicePageStore(ActivityUserNoBoxMain_org d)	{
		mainActivity = d;
		
		pageNames = new ArrayList<String>();
		pageNumbers = new ArrayList<Integer>();
		pageTitles = new ArrayList<String>();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(d.getApplicationContext());
		
		loadPages();
	} 
	
	/**
	 * Returns the stored position, not the list index, of the first entry with this serial, or -1
	 * if the serial is not placed.
	 */
	public int findPosition(String serial) {			
		int r = -1;
		for(int i = 0; i < pageNames.size(); i++)  {
			if(pageNames.get(i).equals(serial)) {
				r = pageNumbers.get(i);
				break;
			}
		}
		return r;
	}
	
	// Stored as "position,name;" entries and "title;" entries
	public void loadPages()	{			
		pageNames.clear();
		pageNumbers.clear();	
		pageTitles.clear();			

		String p = prefs.getString(seqKey, "");
		String[] p1 = p.split(";");
		for(int i=0; i<p1.length; i++)
		{
			String[] p2 = p1[i].split(",");
			// Entries that do not split into exactly two parts are ignored. A first part that is
			// not an integer makes parseInt throw NumberFormatException.
			if(p2.length == 2)
			{
				pageNumbers.add(Integer.parseInt(p2[0]));
				pageNames.add(p2[1]);
			}
		}
		
		p = prefs.getString(titleKey, "");
		p1 = p.split(";");
		for(int i=0; i<p1.length; i++)
			pageTitles.add(p1[i]);
	}
	
	/**
	 * Walks the list backwards so that removing an entry does not shift the entries still to be
	 * visited. This method does not save; the caller must call savePages to keep the change.
	 */
	public void removePosition(int position) {
		for(int i = pageNames.size() - 1;  i >= 0; i--) {
			if(pageNumbers.get(i) == position) {
				pageNames.remove(i);
				pageNumbers.remove(i);
			}
		}
	}	
	
	// An empty target position is filled with the "-1" placeholder before swapping
	public void swapPages(int position1, int position2) {		
		int index1 = indexOfPosition(position1);
		int index2 = indexOfPosition(position2);

		// If the target position is empty, a "-1" placeholder is created there, so the swap moves
		// the name and leaves the placeholder behind. For example, "A" at position 3 and nothing
		// at 7 becomes "A" at 7 and "-1" at 3.
		if(index2 == -1) {
			setPage("-1", position2);
			index2 = indexOfPosition(position2);
		}
		
		// If the source position is empty, nothing is swapped, although a placeholder already
		// created at the target has been saved by setPage.
		if(index1 == -1 || index2 == -1) return;
		
		String name1 = new String(pageNames.get(index1));
		pageNames.set(index1, pageNames.get(index2));	
		pageNames.set(index2, name1);
		
		savePages();
	}
	
	/**
	 * Overwrites the entry at this position, or appends a new one if there is none.
	 */
	public void setPage(String serial, int position) 	{
		boolean match = false;
		
		for(int i = 0; i < pageNames.size(); i++) {
			if(pageNumbers.get(i) == position) {
				pageNames.set(i, serial);
				
				match = true;
				break;
			} 			
		}		
		if(match == false) {
			pageNumbers.add(position);
			pageNames.add(serial);
		}
		
		// This step keeps each serial at one position and each position with one entry, and it
		// saves the result.
		clearConflicting(serial, position);
	}	

	// Removes other entries that use the same name or the same position; "-1" placeholders are kept
	private void clearConflicting(String serial, int position) {
		for(int i = pageNames.size() - 1; i >= 0; i--) {			
			// The entry just written, which matches both the serial and the position, is skipped.
			if(!pageNames.get(i).equals(serial) || position != pageNumbers.get(i)) {
				if(pageNames.get(i).equals("-1")) continue;
			
				if(pageNames.get(i).equals(serial)) {
					pageNames.remove(i);		
					pageNumbers.remove(i);
				}
				else if(position == pageNumbers.get(i)) {
					pageNames.remove(i);
					pageNumbers.remove(i);
				}
			}		
		}
		
		savePages();
	}		
	
	/**
	 * Each device's serialLow that is not yet placed goes to the lowest free position, and then
	 * the number of titles is adjusted.
	 */
	public void importDevices(ArrayList<DeviceRecord> list) 
	{
		for(int i = 0; i < list.size(); i++) {
			String s = String.valueOf(list.get(i).serialLow);	
			if(findPosition(s) == -1) 
				setPage(s, nextFreePosition());
		}
		
		syncTitleCount();
	}	
	
	public String getPageName(int position) {
		String s = "";
		
		for(int i = 0; i < pageNames.size(); i++) {
			if(pageNumbers.get(i) == position) {
				s = new String(pageNames.get(i));
				break;
			}
		}	
		return s;
	}	
	
	/**
	 * Entries are joined as "position,name;" and titles as "title;". A name or title that contains
	 * ',' or ';' would be split differently when loaded again.
	 */
	public void savePages() 
	{	 
		String s = "";	
		
		for(int i = 0; i < pageNames.size(); i++) 
			s += pageNumbers.get(i).toString() + "," + pageNames.get(i) + ";";
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(seqKey, s);
		// The same editor is reused, so the second commit writes the titles as well.
		editor.commit(); 
		
		s = "";								
		for(int i=0; i<pageTitles.size(); i++)
			s += pageTitles.get(i) + ";";
		editor.putString(titleKey, s);
		editor.commit();	
	}

	/**
	 * Returns -1 when there are no entries.
	 */
	public int getMaxPosition() {
		int high = -1;
		for(int i=0; i<pageNumbers.size(); i++) {
			if(pageNumbers.get(i) > high)
				high = pageNumbers.get(i);
		}
		return high;
	}
	
	/**
	 * Returns the list index of the first entry at this position, or -1 if there is none.
	 */
	public int indexOfPosition(int position) {
		int i = -1;
		for(i=0; i<pageNumbers.size(); i++) {
			if(pageNumbers.get(i) == position)
				break;
		}
		if(i >= pageNumbers.size()) i = -1;
		return i;
	}
	
	/**
	 * Returns the lowest position that is either empty or holds a "-1" placeholder. For example,
	 * with 0 and 1 in use and 2 set to "-1", it returns 2.
	 */
	public int nextFreePosition() {
		int i = 0;
		while(true) {
			if(getPageName(i).equals("") || getPageName(i).equals("-1")) break;
			i++;
			
			// Past 99 it shows a message on every step but keeps searching; the search still ends
			// because the lists are finite.
			if(i > 99 || i < 0)
				mainActivity.DisplayMessage("getNextUsablePosition out of range" + i);
		}			
		return i;
	}	
	
	// One title per page of nine positions
	public void syncTitleCount() {
		// The highest position is read from the main activity's gridPageStore, not from this
		// instance.
		int maxPage = mainActivity.gridPageStore.getMaxPosition();
		// Positions 0–8 are page 1, 9–17 are page 2, and so on. For example, a highest position of
		// 10 gives 1 + 10/9 = 2 titles.
		int allowCount = 1 + maxPage / 9;
		
		if(maxPage == -1)
		{
			pageTitles.clear();
		}
		else if(pageTitles.size() > allowCount) 
		{
			while(pageTitles.size() > allowCount)
				pageTitles.remove(pageTitles.size() - 1);
		}
		else if(pageTitles.size() < allowCount)
		{
			while(pageTitles.size() < allowCount)
				pageTitles.add("");
		}
		
		// Blank titles, including the ones just added, are saved as "untitled".
		for(int i = 0; i < pageTitles.size(); i++) {
			if(pageTitles.get(i).equals("")) 
				pageTitles.set(i, "untitled");
		}
		
		savePages();
	}
}
