/*
 * Holds one frame as a parsed HI_S_AVFrame_New header plus a payload, built from parts already
 * split or from a raw buffer that starts with the header, with the header's u32AVStartEndFlag
 * copied to EndFlag. flag is 0 for null input, failed allocation or an unrecognised header flag,
 * the bytesRead value for three marker values, and otherwise the header's u32AVFrameFlag.
 */
package com.velrevia.data;

import com.velrevia.content.VelreViaDefines.HI_S_AVFrame_New;
import com.velrevia.tools.Packet;

import java.io.Serializable;

public class FrameData_New implements Serializable {

	public HI_S_AVFrame_New head = null;
	public byte[] frmData = null;
	public int flag = 0;
	public int EndFlag = 0;
	int frmsize;
	/**
	 * EndFlag stays 0 here, because only the raw-buffer constructor sets it.
	 */
	public FrameData_New(HI_S_AVFrame_New fh,byte[] data,int bytesRead) {
		head = fh;
		frmData = data;
		frmsize = bytesRead;
		this.flag = fh.u32AVFrameFlag;
	}
	public FrameData_New(byte[] data, int bytesRead) {
		if(data==null){
			flag =0;
			frmsize =0; 
			return;
		}
		
		if (bytesRead == 0x46000000 || bytesRead == 0x46000001 || bytesRead == 0x46000002) {
			flag = bytesRead;
			frmsize = bytesRead;
			return;
		}

		head = new HI_S_AVFrame_New(data);
		if (head.u32AVFrameFlag == 0x46565848) {
			// The payload length is bytesRead minus the header size, and the bytes are copied from
			// just past the header.
			frmsize = bytesRead-HI_S_AVFrame_New.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_S_AVFrame_New.sizeof(), frmData, 0, frmsize);
			flag = 0x46565848;
		}else if(head.u32AVFrameFlag == 0x46415848 ||head.u32AVFrameFlag == 0x43215678 ){
			frmsize = bytesRead-HI_S_AVFrame_New.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_S_AVFrame_New.sizeof(), frmData, 0, frmsize);
			flag = head.u32AVFrameFlag;
		}else if(head.u32AVFrameFlag == 0x46000003){
			frmsize =    bytesRead - HI_S_AVFrame_New.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_S_AVFrame_New.sizeof(), frmData, 0, frmsize);
			flag = head.u32AVFrameFlag;
		}
		// Reached for every parsed header, including unrecognised flags whose flag stays 0.
		EndFlag = head.u32AVStartEndFlag;
	}
	public int getFrameFlag(){
		return this.flag;
	}
	public int getFrmSize(){
		return frmsize;
	}
	public int getTimeStamp(){
		
	    // Marker-value and null inputs have no header, so their timestamp is 0.
	    if(head== null){
	    	return 0;
	    }
	    else{
	    	return head.u32AVFramePTS;
	    }	
	}

	public boolean isIFrame() {
		return head != null && ((head.u32VFrameType & 0x01) == 0x01|| head.u32VFrameType == 0x46000002
				|| head.u32VFrameType == 0x46000000 || head.u32VFrameType == 0x46000003);
	}

}
