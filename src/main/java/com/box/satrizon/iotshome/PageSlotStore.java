/*
 * Keeps a persisted table between grid slot ids and slot names in default shared preferences; the
 * names come from devices' serialLow values, written as strings. It also keeps a list of page
 * titles. load parses the stored "id,name;" pairs and ";"-separated titles into lists, mutators
 * edit them, and save writes both strings back. putPage upserts a slot and then removes other
 * entries that share its name or id. syncTitles sizes the title list at nine slots per page.
 */
package com.box.satrizon.iotshome;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

public class PageSlotStore {
	final String pageSeqKey;
	final String pageTitleKey;
	/**
	 * pageNames and pageIds are parallel lists, so every insert or removal must touch both at the
	 * same index.
	 */
	final ArrayList pageNames;
	final ArrayList pageIds;
	final ArrayList pageTitles;
	SharedPreferences prefs;
	final ActivityUserNoBoxMain activity;
	public PageSlotStore(ActivityUserNoBoxMain main) {
		this.pageSeqKey = "DEVICE_VIEW_PAGE_SEQ_TABLE";
		this.pageTitleKey = "DEVICE_VIEW_PAGE_TITLE_TABLE";
		this.pageNames = new ArrayList();
		this.pageIds = new ArrayList();
		this.pageTitles = new ArrayList();
		activity = main;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

		this.load();
	}

	/**
	 * Walks backward so removals don't shift unvisited indices. It keeps the exact (name, id) pair
	 * and any "-1" placeholder, drops other entries that share the name or the id, then saves.
	 * Example: [(0,A),(1,A)] after putPage(A,1) loses (0,A) and becomes [(1,A)].
	 */
	private void removeConflicting(String name, int id) {
		for (int i = this.pageNames.size() - 1; i >= 0; i--) {
			if ((((String)this.pageNames.get(i)).equals(name) && id == ((Integer)this.pageIds.get(i))) || ((String)this.pageNames.get(i)).equals("-1")) {
				continue;
			} else if (((String)this.pageNames.get(i)).equals(name)) {
				this.pageNames.remove(i);
				this.pageIds.remove(i);
			}else if (id == ((Integer)this.pageIds.get(i))){
				this.pageNames.remove(i);
				this.pageIds.remove(i);
			}
		}

		this.save();
	}

	public int getIdByName(String text) {
		for (int i = 0; i < this.pageNames.size(); i++) {
			if(((String)this.pageNames.get(i)).equals(text)) {
				return ((Integer)this.pageIds.get(i)).intValue();
			}
		}
		return -1;
	}

	public void load() {
		this.pageNames.clear();
		this.pageIds.clear();
		this.pageTitles.clear();
		// A missing key yields "", which splits into one empty token; that token fails the
		// two-part check and adds nothing.
		String tempTable = this.prefs.getString(this.pageSeqKey, "");

		String[] tempTables = tempTable.split(";");

		for (int i = 0; i < tempTables.length; ++i) {
			String[] twoTables = tempTables[i].split(",");
			// Entries without exactly one comma are skipped; a non-numeric id makes parseInt throw
			// NumberFormatException.
			if (twoTables.length == 2) {
				this.pageIds.add(Integer.parseInt(twoTables[0]));
				this.pageNames.add(twoTables[1]);
			}
		}

		tempTable = this.prefs.getString(this.pageTitleKey, "");
		tempTables = tempTable.split(";");

		// Titles are not filtered, so an empty stored value yields one empty title. The trailing
		// ";" written by save adds no element, because split drops trailing empty strings.
		for(int i = 0; i < tempTables.length; ++i) {
			this.pageTitles.add(tempTables[i]);
		}

	}

	/**
	 * Removes every entry with this id, without saving.
	 */
	public void removeById(int id) {
		for (int i = this.pageNames.size() - 1; i >= 0; i--) {
			if (((Integer)this.pageIds.get(i)) == id) {
				this.pageNames.remove(i);
				this.pageIds.remove(i);
			}
		}
	}

	/**
	 * Swaps the names stored at two ids and leaves the ids in place. A missing second id is first
	 * created as a saved "-1" placeholder. Example: [(0,A)] with swapPages(0,3) becomes
	 * [(0,-1),(3,A)]. A missing first id leaves only that placeholder.
	 */
	public void swapPages(int pageId1, int pageId2) {
		int temp1 = indexOfId(pageId1);
		int temp2 = indexOfId(pageId2);
		if(temp2==-1) {
			putPage("-1", pageId2);
			temp2 = indexOfId(pageId2);
		}
		if(temp1!=-1 && temp2!=-1) {
			String name = this.pageNames.get(temp1).toString();
			this.pageNames.set(temp1, this.pageNames.get(temp2));
			this.pageNames.set(temp2, name);
			this.save();
		}
	}

	/**
	 * Renames the first entry with this id or appends a new pair. removeConflicting then ensures
	 * no other entry shares the name or id, and saves.
	 */
	public void putPage(String name, int id) {
		boolean hasPage = false;
		for (int i = 0; i < this.pageNames.size(); i++) {
			if(((Integer)this.pageIds.get(i))==id) {
				this.pageNames.set(i, name);
				hasPage = true;
				break;
			}
		}
		if(!hasPage) {
			this.pageIds.add(id);
			this.pageNames.add(name);
		}
		this.removeConflicting(name, id);
	}

	/**
	 * Gives each non-null record whose serialLow string has no slot yet the lowest free id.
	 * syncTitles runs for any non-null list, even an empty one.
	 */
	public void addBoxes(ArrayList boxInfo) {
		int i;
		if (boxInfo != null) {
			if (!boxInfo.isEmpty()) {
				for (i = 0; i < boxInfo.size(); i++) {
					DeviceRecord record = (DeviceRecord)boxInfo.get(i);
					if (record != null) {
						String slotName = String.valueOf(record.serialLow);
						if (this.getIdByName(slotName) == -1) {
							this.putPage(slotName, this.nextFreeId());
						}
					}
				}
			}
			this.syncTitles();
		}
	}

	/**
	 * Unknown ids return "", which nextFreeId treats as free.
	 */
	public String getNameById(int id) {
		for (int i = 0; i < this.pageIds.size(); i++) {
			if (((Integer)this.pageIds.get(i)) == id) {
				return (String)this.pageNames.get(i);
			}
		}
		return "";
	}

	/**
	 * commit writes synchronously; the same editor is reused for the titles key and committed a
	 * second time.
	 */
	public void save() {
		String pairs = "";
		int i;
		for (i = 0; i < this.pageNames.size(); i++) {
			pairs = pairs + this.pageIds.get(i) + "," + this.pageNames.get(i) + ";";
		}

		String preferenceKey = this.pageSeqKey;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(preferenceKey, pairs);
		editor.commit();

		pairs = "";
		for(i = 0; i < this.pageTitles.size(); i++) {
			pairs = pairs + this.pageTitles.get(i) + ";";
		}

		preferenceKey = this.pageTitleKey;
		editor.putString(preferenceKey, pairs);
		editor.commit();
	}

	/**
	 * Returns -1 when the table is empty.
	 */
	public int maxId() {
		int i = -1;
		for (int j = 0; j < this.pageIds.size(); j++) {
			if (((Integer)this.pageIds.get(j)) > i) {
				i = (Integer)this.pageIds.get(j);
			}
		}
		return i;
	}

	public int indexOfId(int id) {
		for (int i = 0; i < this.pageIds.size(); i++) {
			if (((Integer)this.pageIds.get(i)) == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans ids upward from 0 and returns the first with no name or a "-1" placeholder. Example:
	 * names at 0 and 1 and a placeholder at 2 give 2. Past 99 it logs on each step but keeps
	 * scanning.
	 */
	public int nextFreeId() {
		int i = 0;
		while(true) {
			if (!this.getNameById(i).equals("") && !this.getNameById(i).equals("-1")) {
				if (++i > 99 || i < 0) {
					this.activity.logDebug("getNextUsablePosition out of range" + i);
				}
			} else {
				return i;
			}
		}
	}

	/**
	 * Page count comes from the grid manager's highest id, not this store's. Example: maxId 10
	 * gives 10/9+1 = 2 pages, so titles are trimmed or padded to two, while -1 clears them. Blank
	 * titles become "untitled" and the result is saved.
	 */
	public void syncTitles() {
		int i = this.activity.gridManager.maxId();
		int j = i / 9 + 1;// pages
		if(i==-1) {
			pageTitles.clear();
		}
		else {
			if(pageTitles.size()>j) {
				while(pageTitles.size()>j) {
					pageTitles.remove(pageTitles.size()-1);
				}
			}
			else if(pageTitles.size()<j) {
				while(pageTitles.size()<j) {
					pageTitles.add("");
				}
			}
		}
		for(int k=0; k<pageTitles.size(); k++) {
			if(((String)pageTitles.get(k)).equals("")) {
				pageTitles.set(k, "untitled");
			}
		}

		this.save();
	}
}
