/*
 * Supplies the pages of a ViewPager that lays out channels in grids of 1, 4, 9 or 16 cells, picked
 * by channelType 1 to 4. Each grid type has its own array of fragments, one slot per page, sized
 * by rounding channelCount up to whole pages. getItem fills a slot on first use with consecutive
 * channel numbers. Changing the count or type calls notifyDataSetChanged, and getItemPosition
 * makes the pager recreate its pages afterwards.
 */
package com.box.satrizon.iotshome.widget.dvr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	private FragmentChannel1x1[] channel1x1Fragments;
	private FragmentChannel2x2[] channel2x2Fragments;
	private FragmentChannel3x3[] channel3x3Fragments;
	private FragmentChannel4x4[] channel4x4Fragments;
	
	private int channelType;
	private int channelCount;

    
    public SectionsPagerAdapter(FragmentManager fm) {
        // Eight channels in the 2x2 layout, which gives two pages.
        this(fm, 8, 2);
    }
    
    public SectionsPagerAdapter(FragmentManager fm, int channelCount, int channelType) {
        super(fm);
        
        this.channelType = channelType;
        this.channelCount = channelCount;
        
        channel1x1Fragments = new FragmentChannel1x1[this.channelCount]; 
        // Rounds up: channelCount 10 gives 10 single pages, 3 pages of four, 2 of nine and 1 of
        // sixteen.
        channel2x2Fragments = new FragmentChannel2x2[(this.channelCount %4 > 0 ? (this.channelCount/4) +1 : (this.channelCount/4))]; 
        channel3x3Fragments = new FragmentChannel3x3[(this.channelCount %9 > 0 ? (this.channelCount/9) +1 : (this.channelCount/9))]; 
        channel4x4Fragments = new FragmentChannel4x4[(this.channelCount %16 > 0 ? (this.channelCount/16) +1 : (this.channelCount/16))]; 
        
        notifyDataSetChanged();
    }
    
    public int getChannelType() {
        return channelType;
    }
    
    public void refreshChannel(int index) {
    	// Only single-channel fragments that already exist can be refreshed; any other index is
    	// ignored.
    	if (index >= 0 && index < channel1x1Fragments.length && channel1x1Fragments[index] != null)
    		channel1x1Fragments[index].refresh();
    }

    public void setChannelCount(int count) {
    	// Zero, negative or unchanged counts leave the arrays and pages as they are.
    	if (count <= 0)
    		return;
    	
    	if (count == channelCount)
    		return;
    	
        channelCount = count;
        
        // Arrays.copyOf keeps the fragments whose slots survive, drops those past the new end and
        // leaves new slots null so that getItem builds them.
        channel1x1Fragments = Arrays.copyOf(channel1x1Fragments, channelCount); 
        channel2x2Fragments = Arrays.copyOf(channel2x2Fragments, (channelCount %4 > 0 ? (channelCount/4) +1 : (channelCount/4))); 
        channel3x3Fragments = Arrays.copyOf(channel3x3Fragments, (channelCount %9 > 0 ? (channelCount/9) +1 : (channelCount/9))); 
        channel4x4Fragments = Arrays.copyOf(channel4x4Fragments, (channelCount %16 > 0 ? (channelCount/16) +1 : (channelCount/16))); 

        notifyDataSetChanged();
    }

    public void setChannelType(int type) {
    	channelType = type;        
    	// After notifying, the caches of the other three types are emptied so their fragments are
    	// built afresh on return, while the chosen type's cache is kept. A type outside 1 to 4
    	// empties nothing and makes getCount return 0.
    	this.notifyDataSetChanged();
    	
    	switch (channelType) {
    	case 1:
    		Arrays.fill(channel2x2Fragments, null);
    		Arrays.fill(channel3x3Fragments, null);
    		Arrays.fill(channel4x4Fragments, null);
    		break;
    	case 2:
    		Arrays.fill(channel1x1Fragments, null);
    		Arrays.fill(channel3x3Fragments, null);
    		Arrays.fill(channel4x4Fragments, null);
    		break;
    	case 3:
    		Arrays.fill(channel1x1Fragments, null);
    		Arrays.fill(channel2x2Fragments, null);
    		Arrays.fill(channel4x4Fragments, null);
    		break;
    	case 4:
    		Arrays.fill(channel1x1Fragments, null);
    		Arrays.fill(channel2x2Fragments, null);
    		Arrays.fill(channel3x3Fragments, null);
    		break;
    	}
    }
    
    @Override
    public int getCount() {
    	switch (channelType) {
    	case 1:
        	return channel1x1Fragments.length;
    	case 2:
        	return channel2x2Fragments.length;
    	case 3:
        	return channel3x3Fragments.length;
    	case 4:
        	return channel4x4Fragments.length;
    	}
    	return 0;
    }

    @Override
    public Fragment getItem(int page) {
    	switch (channelType) {
    	case 1:
        	if (channel1x1Fragments[page] == null)
        		channel1x1Fragments[page] = new FragmentChannel1x1(page);
        	return channel1x1Fragments[page];
    	case 2:
        	if (channel2x2Fragments[page] == null) {
        		int[] channels = new int[4];
        		// Page n covers channels 4n to 4n+3 even past channelCount; the fragment's own
        		// count limits which cells it fills. For example, with channelCount 10, page 2
        		// holds 8..11 and fills two cells.
        		for (int i = page * 4, j = 0; j < channels.length; i++, j++)
        			channels[j] = i;
        		channel2x2Fragments[page] = new FragmentChannel2x2(channels);
        	}
        	return channel2x2Fragments[page];
    	case 3:
        	if (channel3x3Fragments[page] == null) {
        		int[] channels = new int[9];
        		// Page n of the 3x3 type gets channels 9n to 9n+8.
        		for (int i = page * 9, j = 0; j < channels.length; i++, j++)
        			channels[j] = i;
        		channel3x3Fragments[page] = new FragmentChannel3x3(channels);
        	}
        	return channel3x3Fragments[page];
    	case 4:
        	if (channel4x4Fragments[page] == null) {
        		int[] channels = new int[16];
        		for (int i = page * 16, j = 0; j < channels.length; i++, j++)
        			channels[j] = i;
        		channel4x4Fragments[page] = new FragmentChannel4x4(channels);
        	}
        	return channel4x4Fragments[page];
    	}
    	return null;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return -2; // POSITION_NONE: pages are always recreated
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        String title = "萌萌噠x";
        // Titles follow the page position, not channelType: positions 1 to 4 end in 1, 4, 9 and
        // 16, and any other position, 0 included, keeps the default.
        switch (position) {
        case 1:
            title = "萌萌噠1";
            break;
        case 2:
            title = "萌萌噠4";
            break;
        case 3:
            title = "萌萌噠9";
            break;
        case 4:
            title = "萌萌噠16";
            break;
        }
        return title;
    }
}
