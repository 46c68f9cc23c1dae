/*
 * Worker loop that opens the camera stream at url, takes one RGB frame as a bitmap, and closes the
 * stream again. It then posts message 0 so the list redraws, and repeats until the stream's done
 * flag is set. The stream is looked up by its index in the activity's streams.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.FFRTSPManual;
import com.box.satrizon.Native.FFRTSPManual.FrameUnit;

class FrameGrabTask implements Runnable{
	final ActivityUserHomeGuardBoxSettingCamera camera;
	private String url;
	private int index;
	private boolean running;
	
	public FrameGrabTask(ActivityUserHomeGuardBoxSettingCamera camera, String url, int index){
		this.camera = camera;
		this.url = url;
		this.index = index;
		running = false;
	}

	@Override
	public void run() {
		if(index>=camera.streams.size()) return;
		CameraStream stream = (CameraStream) camera.streams.get(index);
		try {
			// The start delay grows by 2 ms per index, which spreads out the first connects of
			// several rows.
			Thread.sleep(10+index*2);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
		while(!stream.done){
			// retryCount counts rounds from 1 to 111 and then resets to 0. Every round after the
			// first waits 50 ms, except the round right after the reset.
			if(stream.retryCount>0){
				if(stream.retryCount>110)
					stream.retryCount = 0;
				else
					stream.retryCount++;
				try{
					Thread.sleep(50);
				}catch(InterruptedException ex){
					ex.printStackTrace();
				}
			}else{
				stream.retryCount++;
			}
			if(!running){
				if(stream.manual==null) stream.manual = new FFRTSPManual();
				running = stream.manual.start(url, "4000000", index);
			}
			// grab one frame, then close the stream again
			if(running){
				for(;;){
					FrameUnit unit = stream.manual.getRGBFrame(index);
					if(unit==null)	break;
					// A zero-length frame loops for another, while a negative length or a null
					// unit ends this attempt.
					if(unit.data_length>0){
						Bitmap bitmap = null;
						try{
							bitmap = stream.manual.frameToBitmap(unit);
						}catch(OutOfMemoryError ex){
							ex.printStackTrace();
						}
						if(bitmap!=null){
							// A mutable copy is kept so the decoded bitmap can be recycled at
							// once.
							stream.frame = bitmap.copy(bitmap.getConfig(), true);
							camera.refreshHandler.sendEmptyMessage(0);
							if(bitmap!=null && !bitmap.isRecycled()) bitmap.recycle();
						}
						break;
					}else if(unit.data_length<0){
						break;
					}
				}
				stream.manual.stop(index);
				stream.manual = null;
				running = false;
				try{
					Thread.sleep(50);
				}catch(InterruptedException ex){
					ex.printStackTrace();
				}
			}
		}
	}
}
