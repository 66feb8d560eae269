/*
 * Shows and controls a humidifier through the device SDK. On resume it builds a 0x02 query frame
 * into order and sends it with sendcommend. The SDK reply arrives in onComplete, which parses it
 * into a Humidification and posts it to mHandler; mHandler stores it in Content.currHumi and
 * setHumi and redraws the screen. Button taps in onClick read the last reported state, write the
 * change into setHumi, rebuild order with createcommand and send it; that reply returns through
 * the same onComplete path. Because order is shared, a frame must be built before sendcommend
 * runs.
 */
package com.branoro.ai.aircondition.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.api.shareperference.MideaSharePerference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.humidification.Humidification;
import com.example.mideaoem.data.humidification.IDataBodyHumiStatus;
import com.branoro.api.command.HumiFunctions;
import com.branoro.util.DataUtils;
import com.example.mideatest.network.Content;
import com.google.gson.Gson;
import com.inventor.R;
import com.valrivel.h.ParticleView;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;

public class HumidifierActivity extends BaseActivity implements OnTouchListener,MSmartDataCallback {

	
	/**
	 * State to send. Each reply handled by mHandler assigns one object to both this field and
	 * Content.currHumi, so writes made here in onClick also show in Content.currHumi until the
	 * next reply replaces both. onClick therefore reads the current value before it writes.
	 */
	Humidification setHumi;
	 /**
	  * Control-request builder using the same 0x02 code as the query and the response parser;
	  * createcommand fills it from setHumi.
	  */
	 FactoryDataBody cmdData=FactoryDataBody
				.cmdRequest(0x02);
	
	int indoorvalue;
	private TextView	tv_Indoor_value;//室内
	private TextView	tv_Wind_speed_value;//风速 运行状态 
	private TextView  tv_result;
	private TextView  tv_running;
	/**
	 * Frame that sendcommend transmits, written either by onResume (query) or by createcommand
	 * (control).
	 */
	private byte[] order;	
	private byte beforeff;
	private TextView tv_water;
	private byte beforepowerStatus;
	
	private HumiFunctions funcs;
	private ImageView iv_continued;
	private ViewGroup liziView;
	private ParticleView particleView;
	private View layout_dehumidifier_bg;//背景颜色
	private View layout_dehumidifier_bottom;//黑色背景
	private View layout_dehumidifier_bottom2;//问题状态
	/**
	 * Y position of the last ACTION_DOWN, kept so onTouch can measure the swipe on ACTION_UP.
	 */
	float oldy = 0;
	private void tankShowfilterShow() {
	}
/**
 * Message codes for mHandler; the reply codes 0x01, 0x03, 0x04 and 0x05 are all handled the same
 * way.
 */
public final int handler_showMessage=0x00;
public final int handler_fail=0x01;
public final int handler_tankShow=0x02;
public final int handler_tankShowfilterShow=0x15;
public final int handler_filterShow=0x16;
public final int handler_b5_fail=0x17;
public final int handler_b5_succedd=0x18;
public final int handler_Get_State_onResume=0x03;
public final int handler_SendCommand=0x04;
public final int handler_power=0x05;
/**
 * Created during activity construction, so it binds to that thread's looper and handleMessage
 * touches views there rather than on the SDK callback thread.
 */
Handler mHandler =new Handler() {
		
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every message, including error text, clears the loading
			// indicator.
			hideLoad();
				
			switch (msg.what) {
			case handler_showMessage:
				String	message=(String)msg.obj;
				Toast.makeText(getApplicationContext(), message.toString(), Toast.LENGTH_LONG).show();
				break;
			case handler_fail:
				Content.currHumi = (Humidification) msg.obj;
				setHumi= (Humidification) msg.obj;
				getStateBySendcommandToShow();
				break;
			case handler_tankShowfilterShow:
				// Reads Content.currdeHumi rather than currHumi; while its powerMode is 1 this
				// case changes only strTankShow or pending handler_tankShow messages, not any
				// view.
				if(Content.currdeHumi.powerMode != 1){
					break;
				}
				if(!Content.currdeHumi.tankShow){
					strTankShow=getResources().getString(R.string.waterdepletion);//水箱缺水
					
				}else{
					mHandler.removeMessages(handler_tankShow);
				}
				break;
				case handler_Get_State_onResume:
					Content.currHumi = (Humidification) msg.obj;
					setHumi= (Humidification) msg.obj;
					getStateBySendcommandToShow();
					
					break;
					case handler_SendCommand:
						Content.currHumi = (Humidification) msg.obj;
						setHumi= (Humidification) msg.obj;
						getStateBySendcommandToShow();
						break;
						case handler_power:
							Content.currHumi = (Humidification) msg.obj;
							setHumi= (Humidification) msg.obj;

							
							getStateBySendcommandToShow();
							break;
							case handler_b5_succedd:
								// A message without an object keeps the capabilities already
								// loaded in onCreate.
								if (msg.obj != null) {
									funcs = (HumiFunctions) msg.obj;
								}
								break;
			default:
				break;
			}
		}
	};

	private boolean playBeep;

	private MediaPlayer mediaPlayer;

	private ImageView iv_power;

	private ImageView iv_wind;

	private ImageView iv_jiashi;

	private ImageView iv_light;

	private ImageView iv_display;

	private ImageView iv_comfort;

	private String strTankShow = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_humidifier);
		initTopLeft(true,R.drawable.icon_back);
		initTopRight(true, 0, R.drawable.icon_more);
		initTitle(R.string.Humidifier);
		setView();

		View primier_action_bar = findViewById(R.id.primier_action_bar);
		primier_action_bar.setBackgroundColor(Color.argb(0, 0, 0, 0));		
		
		// The preferences file name is the stored userLogin value (default "0") plus "_tempvoice",
		// so each login keeps its own sound setting; key "0" defaults to on.
		SharedPreferences settings = getSharedPreferences(
				SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0")+"_"+"tempvoice", MODE_PRIVATE);

		playBeep = settings.getBoolean("0", true);
		
		initBeepSound();
		
		MideaSharePerference perference=MideaSharePerference.getInstance(getApplicationContext());
		// Capabilities are cached as JSON under the appliance id plus "hu". With no device the
		// string is null, Gson returns null, and the wind button then reports Fail.
		String jsonStr=Content.currDevice==null?null:perference.get(Content.currDevice.getApplianceId()+"hu");
		funcs=new Gson().fromJson(jsonStr, HumiFunctions.class);
			
	}
	@Override
	protected void onResume() {

		super.onResume();
		// Without a user or device nothing is queried, so Content.currHumi stays as it was and the
		// buttons refuse to act while it is null.
		if (Content.currUser == null || Content.currDevice == null){
			Toast.makeText(HumidifierActivity.this, R.string.Deviceisnotconnected,
					Toast.LENGTH_SHORT).show();
			return ;
		}else{
			
			if (Content.currDevice != null) {

				initTitle(Content.currDevice.getName());
			}
		}
		// This local builder shadows the cmdData field, so the control builder keeps its settings;
		// only the query bytes are kept in order.
		FactoryDataBody cmdData=FactoryDataBody
				.queryRequest(0x02);
		order =cmdData.toBytes();
		showLoad();
		sendcommend(handler_Get_State_onResume);
	}
	
	/**
	 * Sends whatever is in order to the current appliance through the SDK "deviceManager". This
	 * activity is the callback, so results come back in onComplete or onError.
	 */
	private void sendcommend(int state){
		if (Content.currUser == null || Content.currDevice == null) {
			Toast.makeText(HumidifierActivity.this, R.string.Deviceisnotconnected,
					Toast.LENGTH_LONG).show();
			return ;
		}
		showLoad();
		// Logs the outgoing frame as hex before sending.
		Log.i("more", "新查询："+DataUtils.getByteArrayToHexString(order));
		 
		((MSmartUserDeviceManager)MSmartSDK.getInstance().
				getSDKManager("deviceManager")).sendDeviceData(
						Content.currDevice.getApplianceId().toString(),order,this);
	}
	
	
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Treats each byte as one ASCII hex digit, shifts the first into the high nibble and XORs in
	 * the second; for example '3','A' gives 0x30 ^ 0x0A = 0x3A.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (b0 ^ b1);
		return ret;
	}

	/**
	 * With setHumi null, order keeps the previous frame, so callers check setHumi first.
	 */
	public void createcommand(){
		if(setHumi!=null){
			cmdData.setDataBodyStatus(setHumi);
			order=cmdData.toBytes();
			
			}
	}
	
	/**
	 * The tank text starts as water_full. The four buttons route taps to this activity's onClick,
	 * and a ParticleView is added into liziView to show running animation.
	 */
	private void setView(){
		strTankShow=getResources().getString(R.string.water_full);
		layout_dehumidifier_bg=findViewById(R.id.layout_dehumidifier_bg);
		tv_result=(TextView)findViewById(R.id.tv_result);
		tv_running=(TextView)findViewById(R.id.tv_running);
		tv_water=(TextView)findViewById(R.id.tv_water);
		tv_Indoor_value=(TextView)findViewById(R.id.tv_Indoor_value);//室内
		tv_Wind_speed_value=(TextView)findViewById(R.id.tv_Wind_speed_value);//风速
		
		layout_dehumidifier_bottom2=findViewById(R.id.layout_dehumidifier_bottom2);
		layout_dehumidifier_bottom=findViewById(R.id.layout_dehumidifier_bottom);
		iv_power=(ImageView)findViewById(R.id.iv_power);
		
		iv_wind=(ImageView)findViewById(R.id.iv_wind);
		iv_jiashi=(ImageView)findViewById(R.id.iv_jiashi);
		iv_light=(ImageView)findViewById(R.id.iv_light);
		iv_power.setOnClickListener(this);
		iv_wind.setOnClickListener(this);
		iv_jiashi.setOnClickListener(this);
		iv_light.setOnClickListener(this);
		liziView = (ViewGroup) findViewById(R.id.liziView);
		particleView = new ParticleView(this);
		liziView.addView(particleView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			Intent i = new Intent(HumidifierActivity.this, HomeActivity.class);
			i.putExtra("index_page", "0");
			startActivity(i);
			finish();
			break;
		case R.id.right_part:
			Intent i2 = new Intent(HumidifierActivity.this, MoreDHActivity.class);
			startActivity(i2);
			break;
		case R.id.iv_power://电源开关
			if (Content.currHumi == null || setHumi==null) {
				toast(R.string.Fail);
				return ;
			}
			// Power toggles from the reported state: 1 becomes 0, and any other value becomes 1.
			if(Content.currHumi.powerMode==1){
				setHumi.powerMode=0;
			}else{setHumi.powerMode=1;}
			
			createcommand();
			sendcommend(handler_power);
			break;
		case R.id.iv_wind://风速

			if (Content.currHumi == null || setHumi==null) {
				toast(R.string.Fail);
				return ;
			}
			if(Content.currHumi.powerMode==0){
				return;
			}
			// Wind control needs the cached capabilities, since the speed cycle depends on
			// MotorType.
			if (funcs == null) {
				toast(R.string.Fail);
				return ;
			}
			// MotorType picks the cycle: 3 alternates 80/40, 4 runs 80→102→40, 5 runs
			// 80→102→40→60, and 6 runs 80→102→20→40→60. A value outside the cycle restarts at 80;
			// for example type 5 at 40 becomes 60. windState labels 102 Auto, 40 Low, 60 Mid and
			// 80 High.
			switch (funcs.MotorType) {
			case 0:
			case 1:
			case 2:

				Toast.makeText(getApplicationContext(), R.string.WindSpeedisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
				return;
			case 3:
				if(Content.currHumi.windSpeed ==80){
					setHumi.windSpeed=40;
				}else{setHumi.windSpeed=80;}
				break;
			case 4:
				
				if(Content.currHumi.windSpeed ==80){
					setHumi.windSpeed=102;
				}else if(Content.currHumi.windSpeed ==102){
					setHumi.windSpeed=40;
				}else{
					setHumi.windSpeed=80;
				
				}
				
				break;
			case 5:
				if(Content.currHumi.windSpeed ==80){
					setHumi.windSpeed=102;
				}else  if(Content.currHumi.windSpeed ==102){
					setHumi.windSpeed=40;
				}else  if(Content.currHumi.windSpeed ==40){
					setHumi.windSpeed=60;
				}else{setHumi.windSpeed=80;
					
				}
				break;
			case 6:
				if(Content.currHumi.windSpeed ==80){
					setHumi.windSpeed=102;
				}else if(Content.currHumi.windSpeed ==102){
					setHumi.windSpeed=20;
				}else  if(Content.currHumi.windSpeed ==20){
					setHumi.windSpeed=40;
				}else  if(Content.currHumi.windSpeed ==40){
					setHumi.windSpeed=60;
				}else{
					setHumi.windSpeed=80; 
				}
				break;
		
			// Other MotorType values leave windSpeed unchanged but still send the command.
			default:
				break;
			}
			createcommand();
			sendcommend(handler_SendCommand);
			break;
		case R.id.iv_jiashi://加湿标识
			if (Content.currHumi == null || setHumi==null) {
				toast(R.string.Fail);
				return ;
			}
			if(Content.currHumi.powerMode==0){
				return;
			}
			// Cycles level 1→2→3→4→1; an unrecognised level is sent unchanged.
			if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel1){
				setHumi.humidity_set=IDataBodyHumiStatus.HumiLevel2;
			}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel2){
				setHumi.humidity_set=IDataBodyHumiStatus.HumiLevel3;
			}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel3){
				setHumi.humidity_set=IDataBodyHumiStatus.HumiLevel4;
			}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel4){
				setHumi.humidity_set=IDataBodyHumiStatus.HumiLevel1;
			}
			createcommand();
			sendcommend(handler_SendCommand);
			break;
		case R.id.iv_light:
			if (Content.currHumi == null || setHumi==null) {
				toast(R.string.Fail);
				return ;
			}
			if(Content.currHumi.powerMode==0){
				return;
			}
			// Flips the display light relative to the reported state.
			if(Content.currHumi.isDisplay){
				setHumi.isDisplay=false;
			}else{setHumi.isDisplay=true;}
			createcommand();
			sendcommend(handler_SendCommand);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same navigation as the top-left button: back to HomeActivity on page "0", closing this
		// screen.
		Intent i = new Intent(HumidifierActivity.this, HomeActivity.class);
		i.putExtra("index_page", "0");
		startActivity(i);
		finish();
	}

	private void playBeepSoundAndVibrate() {
		// Plays only when the sound setting is on and initBeepSound prepared the player.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
			Log.d("tag", "mediaPlayer----" + "playing");
			
		}
	}

	private void initBeepSound() {
		// Prepares the player once. The descriptor is closed after setDataSource, and on
		// IOException the player is set to null, which turns playback off.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.temp);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();

				mediaPlayer.setVolume(0.5f, 0.5f);
				mediaPlayer.prepare();
				Log.d("tag", "mediaPlayer=" + mediaPlayer.toString());
			} catch (IOException e) {

				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);

		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A vertical swipe of more than 30 pixels toggles the details panel: down at 500 and up at
		// 460 gives -40, so it is shown. Smaller moves do nothing, and every event is consumed by
		// returning true.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			oldy = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float newy = event.getY();
			if(newy - oldy < -30){
				layout_dehumidifier_bottom2.setVisibility(View.VISIBLE);
				layout_dehumidifier_bottom.invalidate();
			}else if(newy - oldy > 30){
				layout_dehumidifier_bottom2.setVisibility(View.GONE);
				layout_dehumidifier_bottom.invalidate();
			}
			break;
		}
		return true;
	}
/**
 * power==0 关机界面
 */
	private void powerClose(){
		// 4 is View.INVISIBLE. The status and wind texts switch to Shut_down, and tv_result shows
		// the measured humidity rather than the target.
		particleView.setVisibility(4);	
		layout_dehumidifier_bg.setBackgroundColor(Color.parseColor("#ffb2b2b2"));
		tv_running.setText(R.string.Shut_down);//状态行
		tv_Wind_speed_value.setText(R.string.Shut_down);//风速
		tv_water.setText("");
		tv_result.setText(Content.currHumi.humidity+"%");//湿度控制状态
		iv_light.setImageResource(R.drawable.ac_button_light);
	}
	
	/**
	 *
	 * 发送命令后得到状态
	 */
	private void getStateBySendcommandToShow() {

		// Redraws the whole screen from Content.currHumi; it does nothing until a reply has been
		// received.
		if (Content.currHumi == null  ) {
			return ;
		}

		indoorState();//室内湿度

		if (Content.currHumi.powerMode == 1) {
			// 工作状态
			if (Content.currHumi.tankShow) {
				strTankShow=getResources().getString(R.string.waterdepletion);//水箱缺水
			
				    tv_water.setText(strTankShow);
			}else{
				tv_water.setText("");
			}

			// 0 is View.VISIBLE, restoring the particles that powerClose hid.
			particleView.setVisibility(0);
			tv_running.setText(R.string.Running);
			layout_dehumidifier_bg.setBackgroundColor(Color.parseColor("#ff2fd864"));
			
			windState();
			jiashiState();
			lightState();
		} else {
			powerClose();
		}
	}

	private void lightState(){
		if(Content.currHumi.isDisplay){
			iv_light.setImageResource(R.drawable.ac_button_light_on);
		}else{  iv_light.setImageResource(R.drawable.ac_button_light);
			
		}
	}
	private void windState(){
		//风速
		if(Content.currHumi.windSpeed==102){
			tv_Wind_speed_value.setText(R.string.Auto);
		}else  if(Content.currHumi.windSpeed==40){
			tv_Wind_speed_value.setText(R.string.Low);
		}else  if(Content.currHumi.windSpeed==60){
			tv_Wind_speed_value.setText(R.string.Mid);
		}
		else  if(Content.currHumi.windSpeed==80){
			tv_Wind_speed_value.setText(R.string.High);
		}
	}
	private void  indoorState(){
		//室内温湿度
		indoorvalue=Content.currHumi.humidity;
		tv_Indoor_value.setText(indoorvalue+"%");
	}
	private void  jiashiState(){//加湿等级
		// Maps the four target levels to 40, 50 and 60 percent; level 4 is shown as "F%".
		if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel1){
			tv_result.setText(40+"%");//湿度控制状态
		}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel2){
			tv_result.setText(50+"%");//湿度控制状态
		}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel3){
			tv_result.setText(60+"%");//湿度控制状态
		}else  if(Content.currHumi.humidity_set ==IDataBodyHumiStatus.HumiLevel4){
			tv_result.setText("F"+"%");//湿度控制状态
		}
		
		
	}

	private int NextSeppd(HumiFunctions funcs,byte cur_auto_speed){
		return 0;
	}
	
	@Override
	public void onComplete(Object result) {
		hideLoad();
		// Replies that fail the check below are dropped silently after the loading indicator is
		// hidden.
		if (result != null && result instanceof byte[]) {
			byte tmpData[]=(byte[])result;
			// byte 10 of the response must be 0xC8
			if( (tmpData!=null) && (tmpData.length > 10)
					&& (tmpData[10] == (byte)0xC8||tmpData[10] == (byte)0xC8) )
			{
				Log.i("", "");
				if (tmpData[10] == (byte) 0xc8 || tmpData[10] == (byte) 0xC8) {
				hideLoad();
				
				// Every accepted reply, whether to a query or to a command, is parsed with the
				// 0x02 response format and posted as handler_Get_State_onResume, so it redraws
				// through the same path.
				Humidification status=(Humidification) FactoryDataBody
						.cmdResponse(0x02).toObject(tmpData);
				Log.i("", "");
				mHandler.obtainMessage(handler_Get_State_onResume,status).sendToTarget();
				
			}
			}
			
		}
		
		
		
	}
	
	
	
	@Override
	public void onError(MSmartErrorMessage errInfo) {
		// The SDK sub-error code is turned into text and shown as a toast through mHandler, which
		// also hides the loading indicator.
		int errorCode = errInfo.getSubErrorCode();
		errInfo.getErrorMessage();
		mHandler.obtainMessage(handler_showMessage, StringUtils.errorCodeToString(errorCode)).sendToTarget();
		api.sessionInvalid(errorCode, this, LoginActivity.class);
	}


}
