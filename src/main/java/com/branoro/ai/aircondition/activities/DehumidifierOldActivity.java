/*
 * Shows and controls one dehumidifier: the screen reads the device state, draws it, and turns
 * taps, dial moves and dialog choices into command frames sent through the MSmart device manager.
 * Every exchange uses the shared order field. onResume and a 10-second timer fill it with a query,
 * and the controls edit setdeHumi and call createcommand to fill it with a command. sendCommend
 * then sends it, and a reply whose byte 10 is 0xC8 is parsed and posted to mHandler. mHandler
 * stores the reply in Content.currdeHumi and setdeHumi and redraws the power, mode, wind, humidity
 * and tank/filter views. onPause stops the timer and the tank/filter alternation thread.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.api.shareperference.MideaSharePerference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.model.DeHumiFunctions;
import com.branoro.util.DataUtils;
import com.example.mideatest.network.Content;
import com.google.gson.Gson;
import com.inventor.R;
import com.valrivel.ParticleView;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.ai.aircondition.tools.WindSettingDialog;
import com.branoro.ai.aircondition.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;

public class DehumidifierOldActivity extends BaseActivity implements View.OnTouchListener {
	View layout_dehumidifier_bg;
	private TextView tv_seekbar_result, tv_running, tv_water, tv_Indoor_value, tv_Wind_speed_value;
	CircularSeekBar circularSeekBar;
	float oldy = 0;
	/**
	 * Reusable command builder; createcommand loads setdeHumi's fields into it and takes its byte
	 * form as the next frame to send.
	 */
	DataBodyDeHumiRequest cmdData = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(1);
	/**
	 * Editable copy of the device state that the controls change before encoding a command;
	 * mHandler sets it to the same object as Content.currdeHumi.
	 */
	DeHumidification setdeHumi;
	private View layout_dehumidifier_bottom2, layout_dehumidifier_bottom;
	private ImageView iv_power, iv_wind, iv_continued, iv_comfort, iv_display, iv_anion, iv_dryclothes;
	private ParticleView lz;
	private ViewGroup liziView;// 粒子
	private String strTankShow = "";
	private boolean DirtyFilter, AutoDehumi;
	/**
	 * Frame for the next sendCommend call: a query set by onResume and the refresh timer, or a
	 * command set by createcommand.
	 */
	private byte[] order;
	/**
	 * Loop flag for the tank/filter alternation thread; cleared when only one warning applies and
	 * in onPause.
	 */
	private boolean canRunning;
	private volatile Thread tankShowFilterShowThread;
	private WindSettingDialog mWindSettingDialog;

	/**
	 * Message codes for mHandler; sendCommend only ever posts parsed replies under
	 * handler_Get_State_onResume.
	 */
	public final int handler_showMessage = 0;
	public final int handler_fail = 1;
	public final int handler_tankShow = 2;
	public final int handler_tankShowfilterShow = 21;
	public final int handler_filterShow = 22;
	public final int handler_b5 = 23;
	public final int handler_Get_State_onResume = 3;
	public final int handler_SendCommand = 4;
	public final int handler_power = 5;
	private DeHumiFunctions funcs = new DeHumiFunctions();
	private boolean isFirst = true;

	/**
	 * Builds the views and dialog, makes the action bar fully transparent (alpha 0), and loads the
	 * feature flags cached as JSON under the appliance id plus "dh". Two feature extras come from
	 * the launching Intent, and the beep setting is read before any device data arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dehumidifier);
		initTopLeft(true, R.drawable.icon_back);
		initTopRight(true, 0, R.drawable.icon_more);
		initTitle(R.string.Dehumidifier);
		setView();
		initDialog();
		View primier_action_bar = this.findViewById(R.id.primier_action_bar);
		Color color = null;
		primier_action_bar.setBackgroundColor(color.argb(0, 0, 0, 0));
		initseekbar();
		MideaSharePerference sharedPreferences = MideaSharePerference.getInstance(getApplicationContext());
		Gson gson = new Gson();
		if (Content.currDevice != null) {
			// When nothing is cached under this key, funcs can end up null, and the feature checks
			// below then keep both optional buttons visible.
			funcs = gson.fromJson(sharedPreferences.get(Content.currDevice.getApplianceId() + "dh"), DeHumiFunctions.class);
		}

		AutoDehumi = getIntent().getBooleanExtra("AutoDehumi", false);
		DirtyFilter = getIntent().getBooleanExtra("DirtyFilter", false);

		String str = SharedPreferencesTool.getStringBySharedPreferences(DehumidifierOldActivity.this, "userLogin", "0");
		// The beep preference lives in a per-login file named after the stored "userLogin" value
		// plus "_tempvoice", under key "0", and defaults to on.
		SharedPreferences sp = getSharedPreferences(str + "_tempvoice", Activity.MODE_PRIVATE);
		playBeep = sp.getBoolean("0", true);
		Log.d("tag", "playBeep_boolean=" + String.valueOf(playBeep));
		initBeepSound();
		setViewByFuncs();
	}

	/**
	 * Hides the dry-clothes and anion buttons only when funcs is known and reports the feature as
	 * absent; a null funcs leaves them shown.
	 */
	private void setViewByFuncs() {
		if (funcs != null && !funcs.DryClothes) {
			iv_dryclothes.setVisibility(View.INVISIBLE);
		}
		if (funcs != null && !funcs.Anion) {
			iv_anion.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Without a logged-in user and selected device it only toasts, so no query is sent and the
		// refresh timer is not started.
		super.onResume();
		if (Content.currUser == null || Content.currDevice == null) {
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		if (Content.currDevice != null) {
			initTitle(Content.currDevice.getName());
		}
		order = FactoryDataBody.queryRequest(1).toBytes();
		showLoad();
		sendCommend(handler_Get_State_onResume);
		startRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRefresh();
		canRunning = false;
	}

	/**
	 * The wind dialog's choice overwrites setdeHumi.windSpeed: 1 gives 80, 2 gives 60 and any
	 * other value 40. The result is then encoded and sent at once, so setdeHumi must already hold
	 * a device reply.
	 */
	public void initDialog() {
		mWindSettingDialog = new WindSettingDialog(this);
		mWindSettingDialog.setOnclickConfirm(new WindSettingDialog.OnclickConfirm() {
			@Override
			public void onConfirm(int windspeed, View view) {
				if (windspeed == 1) {
					setdeHumi.windSpeed = 80;
				} else if (windspeed == 2) {
					setdeHumi.windSpeed = 60;
				} else {
					setdeHumi.windSpeed = 40;
				}
				createcommand();
				sendCommend(handler_SendCommand);
			}

		});
	}

	// 创建新的Handler对象
	private Handler mTimerHandler = new Handler();

	/**
	 * Each run swaps order for a fresh query, sends it without the loading overlay and re-posts
	 * itself, giving a 10-second poll until stopRefresh clears the handler.
	 */
	private void startRefresh() {
		if (mTimerHandler != null)
			mTimerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					order = FactoryDataBody.createQueryRequest().toBytes();
					sendCommend(handler_Get_State_onResume, false);
					startRefresh();
				}
			}, 10000);
	}

	/**
	 * Passing null removes every pending runnable and message on mTimerHandler, which ends the
	 * polling chain.
	 */
	private void stopRefresh() {
		if (mTimerHandler != null)
			mTimerHandler.removeCallbacksAndMessages(null);
	}

	private void sendCommend(final int showMessage) {
		sendCommend(showMessage, true);
	}

	/**
	 * Sends whatever order holds at call time, so callers must set order first. isShowLoad picks
	 * whether the loading overlay appears; the automatic poll passes false.
	 */
	private void sendCommend(final int showMessage, boolean isShowLoad) {
		if (Content.currUser == null || Content.currDevice == null) {
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_LONG).show();
			return;
		}

		if (isShowLoad)
			showLoad();
		Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(order));
		MSmartUserDeviceManager mSmartUserDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance()
				.getSDKManager("deviceManager");
		mSmartUserDeviceManager.sendDeviceData(Content.currDevice.getApplianceId().toString(), order,
				new MSmartDataCallback<byte[]>() {
					@Override
					public void onComplete(byte[] result) {
						hideLoad();
						// Only replies longer than 10 bytes with 0xC8 at index 10 are parsed; any
						// other reply only hides the overlay.
						if (result != null && result.length > 10) {
							if ((result[10] == (byte) 0xC8)) {
								Log.i("", "");
									DeHumidification data = (DeHumidification) FactoryDataBody
											.cmdResponse(1).toObject(result);
									Log.i("", "");
									// The message code is always handler_Get_State_onResume here,
									// whatever showMessage the caller passed, so every reply is
									// drawn by getStateOnResumeToShow.
									mHandler.obtainMessage(handler_Get_State_onResume, data).sendToTarget();

							}
						}
						Log.i("", "");
					}

					@Override
					public void onError(MSmartErrorMessage mSmartErrorMessage) {
						hideLoad();
						int errCode = mSmartErrorMessage.getSubErrorCode();
						String err = mSmartErrorMessage.getErrorMessage();
						// Hands the sub error code to api.sessionInvalid with LoginActivity as the
						// target screen; nothing is shown on this screen itself.
						api.sessionInvalid(errCode, DehumidifierOldActivity.this, LoginActivity.class);
					}
				});
	}

	/**
	 * Runs on the main thread and hides the overlay for every message before switching. State
	 * messages store msg.obj in both Content.currdeHumi and setdeHumi, so both fields then refer
	 * to one object.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoad();
			switch (msg.what) {
			case handler_b5:
				if (msg.obj != null) {
					funcs = (DeHumiFunctions) msg.obj;
				}
				break;
			case handler_fail:
				Content.currdeHumi = (DeHumidification) msg.obj;
				setdeHumi = (DeHumidification) msg.obj;
				getStateOnResumeToShow();
				break;
			case handler_tankShowfilterShow:
				// Starts the alternation thread only while the device is on and both warnings are
				// set; otherwise pending tank messages are dropped.
				if (Content.currdeHumi.powerMode == 1) {
					if (Content.currdeHumi.tankShow && Content.currdeHumi.filterShow) {
						startTankShowFilterShowThread();
					} else {
						mHandler.removeMessages(handler_tankShow);
					}
				} else {
					mHandler.removeMessages(handler_tankShow);
				}
				break;
			case handler_filterShow:
				// The filter text appears only when the launching Intent marked the model with
				// DirtyFilter; otherwise the tank text stays.
				if (Content.currdeHumi.powerMode == 1 && DirtyFilter) {
					strTankShow = getResources().getString(R.string.The_filter_is_dirty);
					tv_water.setText(strTankShow);
				}
				break;
			case handler_power:
				Content.currdeHumi = (DeHumidification) msg.obj;
				setdeHumi = (DeHumidification) msg.obj;
				getStateOnResumeToShow();
				break;
			case handler_tankShow:
				if (Content.currdeHumi.powerMode == 1) {
					strTankShow = getResources().getString(R.string.water_full);
					tv_water.setText(strTankShow);
				}
				break;
			case handler_Get_State_onResume:
				Content.currdeHumi = (DeHumidification) msg.obj;
				setdeHumi = (DeHumidification) msg.obj;
				getStateOnResumeToShow();
				break;
			case handler_SendCommand:
				Content.currdeHumi = (DeHumidification) msg.obj;
				setdeHumi = (DeHumidification) msg.obj;
				getStateBySendcommandToShow();
				break;
			case handler_showMessage:

				String err = (String) msg.obj;
				Toast.makeText(getApplicationContext(), err.toString(), Toast.LENGTH_LONG).show();

				break;

			}
		}
	};

	/**
	 * Each call starts a new thread that replaces any earlier one; a thread stops when canRunning
	 * is cleared or a newer thread has taken its place.
	 */
	private void startTankShowFilterShowThread() {
		canRunning = true;
		// Sends filter and tank messages in turn every 3 seconds: an even flag sends filterShow
		// and an odd one sends tankShow, so tv_water alternates between the two texts.
		Thread thread = new Thread() {
			public void run() {
				int flag = 0;
				while (canRunning && tankShowFilterShowThread == this) {
					if (flag % 2 == 0) {
						mHandler.sendEmptyMessage(handler_filterShow);
					} else {
						mHandler.sendEmptyMessage(handler_tankShow);
					}
					flag++;

					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		tankShowFilterShowThread = thread;
		thread.start();
	}

	private static byte charToByte(char c) {
		// Returns the index of an uppercase hex digit, e.g. 'B' gives 11; any other character
		// gives -1 cast to a byte.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Joins two ASCII hex digits into one byte. For '3' and 'A', b0 is 3 shifted left four bits
	 * (0x30) and b1 is 0x0A, so the XOR gives 0x3A. A non-hex character makes Byte.decode throw
	 * NumberFormatException.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
		byte ret = (byte) (b0 ^ b1);
		return ret;
	}

	/**
	 * With no device reply yet (setdeHumi null), order is left as it was, so the next send repeats
	 * the previous frame.
	 */
	public void createcommand() {
		if (setdeHumi != null) {
			cmdData.setDataBodyStatus(setdeHumi);
			order = cmdData.toBytes();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldy = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float newY = event.getY();
			if (newY - oldy < -30) {
				layout_dehumidifier_bottom2.setVisibility(View.VISIBLE);
				layout_dehumidifier_bottom.invalidate();

			} else if (newY - oldy > 30) {
				layout_dehumidifier_bottom2.setVisibility(View.GONE);
				layout_dehumidifier_bottom.invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setView() {
		strTankShow = getResources().getString(R.string.water_full);
		layout_dehumidifier_bg = findViewById(R.id.layout_dehumidifier_bg);
		tv_seekbar_result = (TextView) findViewById(R.id.tv_seekbar_result);
		tv_running = (TextView) findViewById(R.id.tv_running);
		tv_water = (TextView) findViewById(R.id.tv_water);
		tv_Indoor_value = (TextView) findViewById(R.id.tv_Indoor_value);
		tv_Wind_speed_value = (TextView) findViewById(R.id.tv_Wind_speed_value);
		layout_dehumidifier_bottom2 = findViewById(R.id.layout_dehumidifier_bottom2);
		layout_dehumidifier_bottom = findViewById(R.id.layout_dehumidifier_bottom);
		iv_power = (ImageView) findViewById(R.id.iv_power);
		iv_wind = (ImageView) findViewById(R.id.iv_wind);
		iv_continued = (ImageView) findViewById(R.id.iv_continued);
		iv_comfort = (ImageView) findViewById(R.id.iv_comfort);
		iv_display = (ImageView) findViewById(R.id.iv_display);
		iv_anion = (ImageView) findViewById(R.id.iv_negative_ions);
		iv_dryclothes = (ImageView) findViewById(R.id.iv_dry_clothes);
		// The activity itself handles clicks on these icons through onClick.
		iv_power.setOnClickListener(this);
		iv_wind.setOnClickListener(this);
		iv_continued.setOnClickListener(this);
		iv_comfort.setOnClickListener(this);
		iv_anion.setOnClickListener(this);
		iv_dryclothes.setOnClickListener(this);
		liziView = (ViewGroup) findViewById(R.id.liziView);
		lz = new ParticleView(this);
		liziView.addView(lz);
	}

	/**
	 * Humidity last measured indoors, 50 until the first reply; the dial offsets its progress by
	 * this value.
	 */
	int indoorvalue = 50;
	int setvalue;

	private void initseekbar() {
		indoorvalue = 50;
		circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		circularSeekBar.setInDoorValue(indoorvalue);
		circularSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircularSeekBar view, int newProgress, boolean fromUser) {
				if (Content.currdeHumi != null && Content.currdeHumi.powerMode == 1) {
					
					// Progress is counted from the indoor value. With indoor 50 and progress 18,
					// the sum is 68, last digit 8, and the value rounds up to 70.
					setvalue = newProgress + indoorvalue;
					int last = setvalue % 10;
					if (last != 0 || last != 5) {
						// 取整至0或5的挡位
						if (last < 3) {
							// Last digits 0–2 round down and 3–6 go to the 5 below plus 5. For
							// example 64 gives 65 and 62 gives 60.
							setvalue = setvalue - last;
						} else if (last >= 3 && last < 7) {
							setvalue = setvalue - last;
							setvalue = setvalue + 5;
						} else if (last >= 7) {
							setvalue = setvalue - last;
							setvalue = setvalue + 10;
						}
					}
					// 判断是否有套圈，然后将该数值处理保持为35~85
					if (setvalue > 100) {
						// A sum past 100 means the dial wrapped, e.g. 150 becomes 50. The result
						// is then clamped, so 30 shows as 35 and 90 as 85.
						setvalue = setvalue - 100;
					}
					if (setvalue < 35) {
						setvalue = 35;
					} else if (setvalue > 85) {
						setvalue = 85;
					}

					if (Content.currdeHumi.setMode == 3) {
						tv_seekbar_result.setText(R.string.Auto);
					} else {
						tv_seekbar_result.setText(setvalue + "%");
					}
					if (!fromUser)
						return;
					if (setdeHumi != null) {
						setdeHumi.humidity_set = setvalue;
						setdeHumi.setMode = 1;
						createcommand();
						sendCommend(handler_SendCommand);
					}

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			Intent homeIntent = new Intent(DehumidifierOldActivity.this, HomeActivity.class);
			homeIntent.putExtra("index_page", "0");
			startActivity(homeIntent);
			finish();
			break;
		case R.id.right_part:
			Intent Intent = new Intent(DehumidifierOldActivity.this, MoreDHActivity.class);
			startActivity(Intent);
			break;
		// The toggle reads the power state from the last reply, not from setdeHumi. Without a
		// reply it only toasts Fail.
		case R.id.iv_power:
			if (Content.currdeHumi != null && setdeHumi != null) {
				if (Content.currdeHumi.powerMode == 1) {
					setdeHumi.powerMode = 0;
				} else {
					setdeHumi.powerMode = 1;
				}
				createcommand();
				sendCommend(handler_power);
			} else {
				toast(R.string.Fail);
			}
			break;
		case R.id.iv_wind:
			if (Content.currdeHumi != null && setdeHumi != null) {
				// Wind changes are ignored while the device is off and refused in dry-clothes mode
				// (setMode 4).
				if (Content.currdeHumi.powerMode == 0) {
					return;
				}

				if (Content.currdeHumi.setMode == 4) {
					ToastUtil.show(this, getString(R.string.windspeed_is_not_adjustable_under_dryer_mode));
					return;
				}
				if (funcs == null) {
					toast(R.string.Fail);
					return;
				}
				Log.e("rawData", "funcs.MotorType = " + funcs.MotorType);
				// 按电机类型循环切换风速
				switch (funcs.MotorType) {
					case 0:
					case 1:
					case 2:
						Toast.makeText(getApplicationContext(), R.string.WindSpeedisnotsupportedatthisdevice, Toast.LENGTH_LONG)
								.show();
				        return;
                    case 3:
						if (Content.currdeHumi.windSpeed == 80) {
                            setdeHumi.windSpeed = 40;
                        } else {
                            setdeHumi.windSpeed = 80;
                        }
                        break;
					case 4:
						if (Content.currdeHumi.windSpeed == 80) {
							setdeHumi.windSpeed = 102;
						} else if (Content.currdeHumi.windSpeed == 102) {
							setdeHumi.windSpeed = 40;
						} else {
							setdeHumi.windSpeed = 80;
						}
						break;
					case 5:
						if (Content.currdeHumi.windSpeed == 80) {
							setdeHumi.windSpeed = 102;
						} else if (Content.currdeHumi.windSpeed == 102) {
							setdeHumi.windSpeed = 40;
						} else if (Content.currdeHumi.windSpeed == 40) {
							setdeHumi.windSpeed = 60;
						} else {
							setdeHumi.windSpeed = 80;
						}
						break;
					case 6:
						// For type 6 the cycled value is only stored and the dialog opens instead
						// of sending. Confirming the dialog then replaces it with 80, 60 or 40.
						if (Content.currdeHumi.windSpeed == 80) {
							setdeHumi.windSpeed = 102;
							mWindSettingDialog.builder();
							return;
						} else if (Content.currdeHumi.windSpeed == 102) {
							setdeHumi.windSpeed = 20;
							mWindSettingDialog.builder();
							return;
						} else if (Content.currdeHumi.windSpeed == 20) {
							setdeHumi.windSpeed = 40;
							mWindSettingDialog.builder();
							return;
						} else if (Content.currdeHumi.windSpeed == 40) {
							setdeHumi.windSpeed = 60;
							mWindSettingDialog.builder();
							return;
						} else {
							setdeHumi.windSpeed = 80;
							mWindSettingDialog.builder();
							return;
						}
					case 7:
						mWindSettingDialog.builder();
						return;
					default:
						break;
				}
				createcommand();
				sendCommend(handler_SendCommand);
			} else {
				toast(R.string.Fail);
			}
			break;
		case R.id.iv_continued:
			if (Content.currdeHumi != null && setdeHumi != null) {
				// Continuous mode toggles between 2 and 1 from the reported mode; taps are ignored
				// while the device is off.
				if (Content.currdeHumi.powerMode == 0) {
					return;
				}
				if (Content.currdeHumi.setMode != 2) {
					setdeHumi.setMode = 2;
				} else {
					setdeHumi.setMode = 1;
				}
				createcommand();
				sendCommend(handler_SendCommand);
			} else {
				toast(R.string.Fail);
			}
			break;
		case R.id.iv_comfort:
			// Smart mode (3) can only be toggled when the launching Intent set AutoDehumi.
			if (AutoDehumi) {
				if (Content.currdeHumi != null && setdeHumi != null) {
					if (Content.currdeHumi.powerMode == 0) {
						return;
					}
					if (Content.currdeHumi.setMode != 3) {
						setdeHumi.setMode = 3;
					} else {
						setdeHumi.setMode = 1;
					}
					createcommand();
					sendCommend(handler_SendCommand);
				} else {
					toast(R.string.Fail);
				}
			} else {
				Toast.makeText(this, R.string.no_autoDehumi_function, Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.iv_negative_ions:
			// When funcs is null the anion toggle is allowed; only a known missing feature blocks
			// it.
			if (funcs == null || funcs.Anion) {
				if (Content.currdeHumi != null && setdeHumi != null) {
					if (Content.currdeHumi.powerMode == 0) {
						return;
					}
					if (Content.currdeHumi.ionSetSwitch != 1) {
						setdeHumi.ionSetSwitch = 1;
					} else {
						setdeHumi.ionSetSwitch = 0;
					}
					createcommand();
					sendCommend(handler_SendCommand);
				} else {
					toast(R.string.Fail);
				}
			} else {
				Toast.makeText(this, R.string.no_anion_function, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_dry_clothes:
			// Dry-clothes mode (4) follows the same rule: unknown features are allowed and a known
			// absence shows a toast.
			if (funcs == null || funcs.DryClothes) {
				if (Content.currdeHumi != null && setdeHumi != null) {
					if (Content.currdeHumi.powerMode == 0) {
						return;
					}
					if (Content.currdeHumi.setMode != 4) {
						setdeHumi.setMode = 4;
					} else {
						setdeHumi.setMode = 1;
					}
					createcommand();
					sendCommend(handler_SendCommand);
				} else {
					toast(R.string.Fail);
				}
			} else {
				Toast.makeText(this, R.string.no_dry_clothes_function, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(DehumidifierOldActivity.this, HomeActivity.class);
		intent.putExtra("index_page", "0");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		indoorvalue = 50;
	}

	private boolean playBeep;
	private MediaPlayer mediaPlayer;
	private byte beforeff;
	private byte beforepowerStatus;
	private boolean inDoorTempChange;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
			Log.d("tag", "mediaPlayer----playing");
		}

	}

	/**
	 * Prepares the raw "temp" sound once at half volume when beeps are enabled. On an IOException
	 * mediaPlayer goes back to null, so playBeepSoundAndVibrate then plays nothing.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.temp);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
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
	 * Rewinds the player after each play so the next start() plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Draws the off state: it disables and deselects the optional buttons, hides the particles,
	 * greys the background and clears the tank text. The dial jumps to 0 without animation the
	 * first time and animates to 0 after that.
	 */
	private void powerClose() {
		iv_anion.setEnabled(false);
		iv_dryclothes.setEnabled(false);
		iv_comfort.setEnabled(false);
		lz.setVisibility(View.INVISIBLE);
		circularSeekBar.setPowerOnOrOff(false);
		circularSeekBar.setpowerOffColor();

		if (isFirst) {
			isFirst = false;
			circularSeekBar.seekToByNoAnim(0);
		} else {
			circularSeekBar.seekTo0();
		}

		layout_dehumidifier_bg.setBackgroundColor(Color.parseColor("#ffb2b2b2"));
		tv_running.setText(R.string.Shut_down);
		tv_water.setText("");
		// While off, the label shows the stored target humidity from the last reply rather than a
		// dial value.
		tv_seekbar_result.setText(Content.currdeHumi.humidity_set + "%");
		iv_continued.setImageResource(R.drawable.dehumidifier_button_continued);
		iv_display.setImageResource(R.drawable.dehumidifier_button_display);
		iv_anion.setSelected(false);
		iv_dryclothes.setSelected(false);
		iv_comfort.setSelected(false);
	}

	/**
	 * Turns the target humidity into a dial angle relative to the angle of the measured humidity.
	 */
	private void powerOpen(int value) {
		// 开机状态
		iv_anion.setEnabled(true);
		iv_dryclothes.setEnabled(true);
		iv_comfort.setEnabled(true);
		lz.setVisibility(View.VISIBLE);
		// 设定湿度对应的角度
		int tempIndex = (value - 35) / 5;
		int desValue = 180 + (tempIndex + 2) * 18;
		// 室内实际湿度对应的角度
		int indooractual = Content.currdeHumi.humidity;
		int a = Math.round(indooractual * 18.0f / 5.0f + 90.0f);

		circularSeekBar.setPowerOnOrOff(true);
		circularSeekBar.setpowerOpenColor();

		// When the target angle is not below the indoor angle, the difference is used (270 − 234 =
		// 36) and seekToByNoAnim gets true. Otherwise the gap is taken from 360, e.g. indoor 60
		// (angle 306) gives 324 and false. An exact 180 is always passed as 181.
		if(desValue >= a){
			desValue = desValue-a;
			if(desValue==180){
				desValue=181;
			}
			circularSeekBar.seekToByNoAnim(desValue,true);
		}else{
			desValue = 360-(a-desValue);
			if(desValue==180){
				desValue=181;
			}
			circularSeekBar.seekToByNoAnim(desValue,false);
		}
	}

	/**
	 * Full redraw for every parsed reply. When the device is on it always repositions the dial, so
	 * inDoorTempChange is cleared here first. It also marks isFirst false, so a later switch-off
	 * animates the dial.
	 */
	private void getStateOnResumeToShow() {
		if (Content.currdeHumi == null) {
			return;
		}
		indoorState();
		inDoorTempChange = false;
		anionState();
		modeState();
		windState();
		// 开机状态
		if (Content.currdeHumi.powerMode == 1) {
			isFirst=false;
			powerOpen(Content.currdeHumi.humidity_set);
			// The mode label reads setdeHumi, which after a reply is the same object as
			// Content.currdeHumi.
			if (setdeHumi.setMode == 2) { // 连续模式
				tv_running.setText(R.string.Continuous_Mode);
			} else if (setdeHumi.setMode == 3) { // 智能模式
				tv_running.setText(R.string.Smart_Mode);
			} else if (setdeHumi.setMode == 4) { // 干衣模式
				tv_running.setText(R.string.dry_clothes_Mode);
			} else { // 其余为运行模式
				tv_running.setText(R.string.Running);
			}
			layout_dehumidifier_bg.setBackgroundColor(Color.parseColor("#ff2fd864"));
			tankShowfilterShow();
			iv_wind.setEnabled(true);
		} else {
			powerClose();
			iv_wind.setEnabled(false);
		}
	}

	/**
	 * Both warnings start the alternation through mHandler. A single warning stops any running
	 * alternation by clearing canRunning and shows just that warning; neither clears the text.
	 */
	private void tankShowfilterShow() {
		if (Content.currdeHumi.tankShow && Content.currdeHumi.filterShow) {
			mHandler.sendEmptyMessage(handler_tankShowfilterShow);
		} else if (Content.currdeHumi.filterShow) {
			canRunning = false;
			mHandler.sendEmptyMessage(handler_filterShow);
		} else if (Content.currdeHumi.tankShow) {
			canRunning = false;
			mHandler.sendEmptyMessage(handler_tankShow);
		} else {
			tv_water.setText("");
		}
	}

	/**
	 * Same redraw as getStateOnResumeToShow, except the dial is moved only when indoorState saw a
	 * new measured humidity.
	 */
	private void getStateBySendcommandToShow() {
		if (Content.currdeHumi == null) {
			return;
		}
		indoorState();
		anionState();
		modeState();
		windState();
		// 开机状态
		if (Content.currdeHumi.powerMode == 1) {
			if (inDoorTempChange) {
				inDoorTempChange = false;
				powerOpen(Content.currdeHumi.humidity_set);
			}			
			if (setdeHumi.setMode == 2) { // 连续模式
				tv_running.setText(R.string.Continuous_Mode);
			} else if (setdeHumi.setMode == 3) { // 智能模式
				tv_running.setText(R.string.Smart_Mode);
			} else if (setdeHumi.setMode == 4) { // 干衣模式
				tv_running.setText(R.string.dry_clothes_Mode);
			} else { // 其余为运行模式
				tv_running.setText(R.string.Running);
			}
			layout_dehumidifier_bg.setBackgroundColor(Color.parseColor("#ff2fd864"));
			tankShowfilterShow();
		} else {
			powerClose();
		}
	}

	/**
	 * Only 80 and 60 have their own labels; any other speed, including 102, 40 and 20, shows as
	 * Low.
	 */
	private void windState() {
		if (Content.currdeHumi.windSpeed == 80) {
			tv_Wind_speed_value.setText(R.string.High);
		} else if (Content.currdeHumi.windSpeed == 60) {
			tv_Wind_speed_value.setText(R.string.Middle);
		} else {
			tv_Wind_speed_value.setText(R.string.Low);
		}
	}

	/**
	 * Flags a change when the measured humidity differs from the cached value, then caches it. The
	 * dial offset and the label both use the new value.
	 */
	private void indoorState() {
		// 显示室内实际测得的湿度
		int indoorActual = Content.currdeHumi.humidity;
		if (indoorvalue != indoorActual) {
			inDoorTempChange = true;
			indoorvalue = indoorActual;
		}
		circularSeekBar.setInDoorValue(indoorvalue);
		tv_Indoor_value.setText(indoorvalue + "%");
	}

	/**
	 * Only continuous mode changes the continued icon image; smart and dry-clothes modes use the
	 * selected state of their own buttons.
	 */
	private void modeState() {
		if (Content.currdeHumi.setMode == 2) { // 连续模式
			iv_continued.setImageResource(R.drawable.dehumidifier_button_continued2);
			iv_comfort.setSelected(false);
			iv_dryclothes.setSelected(false);
		} else if (Content.currdeHumi.setMode == 3) { // 智能模式
			iv_continued.setImageResource(R.drawable.dehumidifier_button_continued);
			iv_comfort.setSelected(true);
			iv_dryclothes.setSelected(false);
		} else if (Content.currdeHumi.setMode == 4) { // 干衣模式
			iv_continued.setImageResource(R.drawable.dehumidifier_button_continued);
			iv_comfort.setSelected(false);
			iv_dryclothes.setSelected(true);
		} else { // 其余模式
			iv_continued.setImageResource(R.drawable.dehumidifier_button_continued);
			iv_comfort.setSelected(false);
			iv_dryclothes.setSelected(false);
		}
	}

	private void anionState() {
		if (Content.currdeHumi.ionSetSwitch == 1) {
			iv_anion.setSelected(true);
		} else {
			iv_anion.setSelected(false);
		}
	}
}
