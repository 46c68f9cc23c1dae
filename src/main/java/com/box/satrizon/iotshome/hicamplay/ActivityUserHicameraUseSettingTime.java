/*
 * Shows a camera's time zone and clock and lets the user change them. On its first start it asks
 * the camera whether command 16740 is supported, which sets extendedTimeZone; it then reads either
 * the extended or the plain time zone, and the time, with sendIOCtrl. Replies reach
 * sessionCallback and handler. A zone is picked in another activity started with request code 42,
 * which returns a "POS" index. sendTimeZone sends that index to the camera together with the
 * daylight toggle, from whichever HiDefaultData table extendedTimeZone selects. The result code
 * -77 and anything lower finishes this screen and is passed back to its caller.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.system.HiDefaultData;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityUserHicameraUseSettingTime extends Activity {

	TextView timeZoneText;
	TextView timeText;
	LinearLayout daylightLayout;
	ToggleButton daylightToggle;
	
	HiCamera camera;
	/**
	 * Set once per fresh start from camera.getCommandFunction(16740). It picks TimeZoneField1,
	 * zoneCities and command 16741 over TimeZoneField, zoneNames and command 28950.
	 */
	boolean extendedTimeZone;
	/**
	 * Stays -1 until the picker returns a position, and the extended branch of sendTimeZone sends
	 * nothing while it is negative.
	 */
	int selectedIndex =-1;
	VelreViaDefines.HI_P2P_S_TIME_PARAM timeParam;
	VelreViaDefines.HI_P2P_S_TIME_ZONE timeZoneParam;
	VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT timeZoneExtParam;
	DialogManager loadingDialog;
	
	/**
	 * exitRequested is set in onStart and cleared in onActivityResult. If onStart finds it still
	 * true, the screen came back into view without a picker result, so it finishes with -77.
	 * returnedFromPicker keeps onStart from re-reading the device and overwriting a freshly picked
	 * zone.
	 */
	private boolean returnedFromPicker = false, exitRequested;
	private int orientation = -1;
	
	View.OnClickListener clickListener = new TimeClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new TimeDialogClickListener(this);
	ICameraIOSessionCallback sessionCallback = new TimeSessionCallback(this);
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SettingTimeHandler(this);
	
	/**
	 * Labels for plain mode, indexed by the same selectedIndex as the rows of
	 * HiDefaultData.TimeZoneField.
	 */
	static final String[] zoneNames = {
		"GMT-11 中途島;薩摩亞群島;",
		"GMT-10 夏威夷;",
		"GMT-9 阿拉斯加;",
		"GMT-8 太平洋時間(美國和加拿大);",
		"GMT-7 山地時間(美國和加拿大);",
		"GMT-6 中部時間(美國和加拿大);",
		"GMT-5 東部時間(美國和加拿大);波哥大;利馬;",
		"GMT-4 大西洋時間(加拿大);聖地亞哥;拉巴斯;",
		"GMT-3 巴西利亞;布宜諾斯艾利斯;",
		"GMT-2 中大西洋;",
		"GMT-1 亞速爾群島;佛得角群島;",
		"GMT 0 格林威治標准時間：倫敦;裏斯本;卡薩布蘭卡;",
		"GMT+1 巴黎;柏林;羅馬;馬德裏;",
		"GMT+2 雅典;耶路撒冷;開羅;赫爾辛基;",
		"GMT+3 莫斯科;內羅比;利雅得",
		"GMT+4 巴庫;第比利斯;阿布紮比;馬斯喀特;",
		"GMT+5 新德裏;伊斯蘭堡;卡拉奇;",
		"GMT+6 達喀爾;阿拉木圖;新西伯利亞;阿斯塔納;",
		"GMT+7 曼穀;河內;雅加達;",
		"GMT+8 北京;新加坡;香港;台北;",
		"GMT+9 首爾;雅庫茨克;東京;",
		"GMT+10 關島;墨爾本;悉尼;",
		"GMT+11 所羅門群島;新喀裏多尼亞;馬加丹",
		"GMT+12 惠靈頓;斐濟;奧克蘭"
	};

	/**
	 * City labels for extended mode, indexed alongside the rows of HiDefaultData.TimeZoneField1.
	 */
	static final String[] zoneCities = {
		"國際日期變更線西12區", "中途島，薩摩亞群島", "夏威夷", "阿拉斯加",
		"太平洋時間（美國和加拿大）", "奇瓦瓦，拉巴斯，馬薩特蘭", "山地時間（美國和加拿大）",
		"亞利桑那", "薩斯喀徹溫", "瓜達拉哈拉，墨西哥城，蒙特雷", 
		"中部時間 (美國和加拿大)", "哥斯達黎加", "印第安納州", 
		"東部時間 (美國和加拿大)", "波哥大，利馬，基多", "加拉加斯", 
		"聖地亞哥", "大西洋時間 (加拿大)", "紐芬蘭", 
		"蒙得維的亞", "布宜諾斯艾利斯", "聖保羅", "中大西洋", "佛得角群島", 
		"亞速爾群島", "格林威治標准時間：都柏林，倫敦，裏斯本", "卡薩布蘭卡", 
		"阿姆斯特丹，巴黎，柏林，羅馬，馬德裏，斯多哥爾摩", "貝爾格萊德，布拉迪斯拉發，布達佩斯，盧布爾雅那", 
		"布魯塞爾，哥本哈根，馬德裏，巴黎", "薩拉熱窩，斯科普裏，華沙，薩格勒布", "中非西部", "安曼", 
		"雅典，布加勒斯特，伊斯坦布爾", "開羅", "哈拉雷，比勒陀利亞", "赫爾辛基，基輔，裏加，索菲亞，塔林，維爾紐斯",
		"耶路撒冷", "巴格達", "科威特，利雅得", "莫斯科", "內羅畢", "德黑蘭",
		"阿布紮比，馬斯喀特", "巴庫", "喀布爾", "葉卡捷琳堡", "伊斯蘭堡，卡拉奇", "加爾各答，孟買，馬德拉斯，新德裏", 
		"加德滿都", "新西伯利亞", "達卡", "阿斯塔納", "仰光", "曼穀，河內，雅加達", "克拉斯諾亞爾斯克", 
		"北京，重慶，香港特別行政區，烏魯木齊", "伊爾庫茲克", "吉隆坡，新加坡", "珀斯", "台北", "大阪，劄幌，東京", "首爾",
		"雅庫茲克", "阿德萊德", "布裏斯班", "堪培拉，墨爾本，悉尼", "關島，莫爾茲比港", "霍巴特",
		"符拉迪沃斯托克", "馬加達", "奧克蘭，惠靈頓", "斐濟", "努庫阿洛法"
	};
	
	/**
	 * 判断cmd第一个字段是否与format匹配
	 */
	final boolean isEqual(byte[] cmd, String format){
		// Decodes the whole array with the platform charset, then compares only its first
		// format.length() characters, ignoring case; for example, bytes of "TIME=1" against "time"
		// gives true.
		String str = new String(cmd);
		return (str.substring(0,format.length()).equalsIgnoreCase(format));
	}
	
	/**
	 * 发送时区参数
	 */
	final void sendTimeZone(){
		int daylight = daylightToggle.isChecked()? 1 : 0;
		if (extendedTimeZone){
			if (selectedIndex >= 0) {
				// Column 0 of the extended row is the zone name string. It is sent as bytes in the
				// platform default charset.
				String value = HiDefaultData.TimeZoneField1[selectedIndex][0];
				byte[] p = value.getBytes();
				// 时区名称不得超过32字节
				if (p.length <= 32){
					// 设置扩展时区
					camera.sendIOCtrl(
						16741, 
						VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT.parseContent(p, daylight));
				}
			}			
		}
		else{
			// Plain mode sends the numeric column 0 of the chosen row, with 0 as the first
			// argument to parseContent.
			int zone = HiDefaultData.TimeZoneField[selectedIndex][0];
			// 设置时区
			camera.sendIOCtrl(
				28950, 
				VelreViaDefines.HI_P2P_S_TIME_ZONE.parseContent(0, zone, daylight));
		}
	}
	
	/**
	 * 同步设备时间
	 */
	final void syncDeviceTime(){
	
		// Uses the phone's own local time, so the camera clock is set to whatever zone the phone
		// is in.
		Calendar cl = Calendar.getInstance(TimeZone.getDefault());
		cl.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH counts from zero, so March (2) is sent as 3.
		byte[] time = VelreViaDefines.HI_P2P_S_TIME_PARAM.parseContent(
				cl.get(Calendar.YEAR),
				cl.get(Calendar.MONTH) + 1,
				cl.get(Calendar.DAY_OF_MONTH),
				cl.get(Calendar.HOUR_OF_DAY),
				cl.get(Calendar.MINUTE),
				cl.get(Calendar.SECOND));
		// 设置时间, 然后重新读取
		camera.sendIOCtrl(28936, time);
		// This is the same empty-payload read that onStart sends, so the reply refreshes the time
		// on display.
		camera.sendIOCtrl(28935, new byte[]{});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the flag so the onStart that follows this result is treated as a normal return
		// and not as a re-entry from elsewhere.
		exitRequested = false;
		returnedFromPicker = true;
		// The picker returns -77 from its own exit path; passing it on closes this screen as well,
		// so the whole chain unwinds.
		if (resultCode <= -77){
			// 需要退出
			setResult(resultCode);
			finish();
		}
		else{
			switch (requestCode){
			// 選擇時區
			case 42:
				if (resultCode == RESULT_OK && data != null){
					// A missing "POS" extra falls back to row 0.
					selectedIndex = data.getIntExtra("POS", 0);
					if (extendedTimeZone){
						// The label joins the offset in column 1 with the city name; the daylight
						// row is shown only when column 2 is the string "1".
						timeZoneText.setText(
								String.valueOf(HiDefaultData.TimeZoneField1[selectedIndex][1]) + " " + zoneCities[selectedIndex]);
						daylightLayout.setVisibility("1".equals(HiDefaultData.TimeZoneField1[selectedIndex][2])? View.VISIBLE:View.GONE);
						// Resets daylight on every pick so that an earlier choice is not sent with
						// a new zone.
						daylightToggle.setChecked(false);
					}
					else{
						timeZoneText.setText(zoneNames[selectedIndex]);
						// In the plain table, an int 1 in column 1 allows daylight saving for that
						// zone.
						daylightLayout.setVisibility(HiDefaultData.TimeZoneField[selectedIndex][1] == 1 ? View.VISIBLE : View.GONE);
						daylightToggle.setChecked(false);
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    if(orientation != newConfig.orientation) {
	        orientation = newConfig.orientation;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_user_hicamera_use_setting_time);
		
	    camera = VelreViaManager.getInstance().camera;
	    // Registered here and again in onStart, because onStop unregisters it.
	    camera.registerIOSessionListener(sessionCallback);
	    loadingDialog = new DialogManager(this);
		
	    timeZoneText = (TextView)findViewById(R.id.txtTimeZone_user_hicamera_use_setting_time);
	    timeText = (TextView)findViewById(R.id.txtTime_user_hicamera_use_setting_time);
	    daylightLayout = (LinearLayout)findViewById(R.id.llayoutDaylight_user_hicamera_use_setting_time);
	    daylightToggle = (ToggleButton)findViewById(R.id.tbtnDaylight_user_hicamera_use_setting_time);
	    LinearLayout showTimeZoneLayout= (LinearLayout)findViewById(R.id.llayoutTimeZone_user_hicamera_use_setting_time);
	    LinearLayout setTimeZoneLayout= (LinearLayout)findViewById(R.id.llayoutSetTimeZone_user_hicamera_use_setting_time);
	    LinearLayout setTimeLayout= (LinearLayout)findViewById(R.id.llayoutSetTime_user_hicamera_use_setting_time);
	    ImageView backImage = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_time);
		
	    exitRequested = false;
	    showTimeZoneLayout.setClickable(true);
	    showTimeZoneLayout.setOnClickListener(clickListener);
	    setTimeZoneLayout.setClickable(true);
	    setTimeZoneLayout.setOnClickListener(clickListener);
	    setTimeLayout.setClickable(true);
	    setTimeLayout.setOnClickListener(clickListener);
	    backImage.setClickable(true);
	    backImage.setOnClickListener(clickListener);
	}

	// activity destroyed
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed in onPause and only reset here.
		loadingDialog.reset();
	}

	@Override
	public void onPause() {
		super.onPause();
		loadingDialog.dismissLoading();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (camera != null){
			camera.unregisterIOSessionListener(sessionCallback);
		}
	}

	// activity第一次start(准备显示未显示),
	// 或者从onStop之后再次start(是activity不可见到可见), 然后activity显示onResume等待用户操作
	@Override
	protected void onStart() {
		super.onStart();
		// The previous start was not followed by a picker result, so the user left and came back;
		// the screen finishes with -77.
		if (exitRequested){
			setResult(-77);
			finish();
		}
		else{
			exitRequested = true;
		    camera.registerIOSessionListener(sessionCallback);
		    // Once set, returnedFromPicker is never cleared, so device reads happen only on starts
		    // before the first picker result.
		    if (!returnedFromPicker){
		    	// 初始化
				extendedTimeZone = camera.getCommandFunction(16740);
				if (extendedTimeZone){
					// 读取扩展时区
					camera.sendIOCtrl(16740, new byte[]{});
				}
				else{
					// 读取时区
					camera.sendIOCtrl(28951, new byte[]{});
				}
				// 读取时间
				camera.sendIOCtrl(28935, new byte[]{});
		    }
		}
	}
}
