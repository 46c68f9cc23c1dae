/*
 * Holds one frame as a parsed HI_P2P_S_AVFrame header plus a payload, built from parts already
 * split or from a raw buffer that starts with the header. flag is 0 for null input, failed
 * allocation or an unrecognised header flag, the bytesRead value for three marker values, and
 * otherwise the header's u32AVFrameFlag.
 */
package com.velrevia.data;

import com.velrevia.content.VelreViaDefines.HI_P2P_S_AVFrame;
import com.velrevia.tools.Packet;

import java.io.Serializable;

public class FrameData implements Serializable {

	public HI_P2P_S_AVFrame head = null;
	public byte[] frmData = null;
	public int flag = 0;
	int frmsize;
	/**
	 * Keeps the given header and array as they are, and frmsize is taken from bytesRead.
	 */
	public FrameData(HI_P2P_S_AVFrame fh,byte[] data,int bytesRead) {
		head = fh;
		frmData = data;
		frmsize = bytesRead;
		this.flag = fh.u32AVFrameFlag;
	}
	public FrameData(byte[] data, int bytesRead) {
		if(data==null){
			flag =0;
			frmsize =0; 
			return;
		}
		
		// These marker values carry no header or payload and serve as both flag and frmsize.
		if (bytesRead == 0x46000000 || bytesRead == 0x46000001 || bytesRead == 0x46000002) {
			flag = bytesRead;
			frmsize = bytesRead;
			return;
		}

		head = new HI_P2P_S_AVFrame(data);
		if (head.u32AVFrameFlag == 0x46565848) {
			// The payload is everything after the header: with bytesRead 1000 and sizeof() 32, 968
			// bytes are copied from offset 32.
			frmsize = bytesRead-HI_P2P_S_AVFrame.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_P2P_S_AVFrame.sizeof(), frmData, 0, frmsize);
			flag = 0x46565848;
		}else if(head.u32AVFrameFlag == 0x46415848 ||head.u32AVFrameFlag == 0x43215678 ){
			frmsize = bytesRead-HI_P2P_S_AVFrame.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_P2P_S_AVFrame.sizeof(), frmData, 0, frmsize);
			flag = head.u32AVFrameFlag;
		}else if(head.u32AVFrameFlag == 0x46000003){
			frmsize =    bytesRead - HI_P2P_S_AVFrame.sizeof();
			frmData = Packet.MallocByte(frmsize);
			if(frmData == null){
				flag = 0;
				frmsize =0; 
				return;
			}
			System.arraycopy(data, HI_P2P_S_AVFrame.sizeof(), frmData, 0, frmsize);
			flag = head.u32AVFrameFlag;
		}
	}
	public int getFrameFlag(){
		return this.flag;
	}
	public int getFrmSize(){
		return frmsize;
	}
	public int getTimeStamp(){
		
	    if(head== null){
	    	return 0;
	    }
	    else{
	    	return head.u32AVFramePTS;
	    }	
	}

	/**
	 * False without a header, and otherwise true for a set low bit or for three marker values of
	 * u32VFrameType.
	 */
	public boolean isIFrame() {
		return head != null && ((head.u32VFrameType & 0x01) == 0x01|| head.u32VFrameType == 0x46000002
				|| head.u32VFrameType == 0x46000000 || head.u32VFrameType == 0x46000003);
	}

}
