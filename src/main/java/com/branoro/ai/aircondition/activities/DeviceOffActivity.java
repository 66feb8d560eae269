/*
 * Shows the screen for an air conditioner that is switched off. The top-left home icon closes it,
 * and tapping imgView00 opens the AC control page through JumpUtils and then closes this screen.
 * The public byte fields hold a default set of status values alongside a command buffer and a
 * DeviceStatus.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.example.mideaoem.data.DeviceStatus;
import com.inventor.R;
import com.branoro.ai.aircondition.tools.JumpUtils;

public class DeviceOffActivity extends BaseActivity implements View.OnClickListener {

	public byte protocol = 0x03;
	public int temp_set = 26;
	/** 电源状态 **/
	public byte powerStatus = 0;
	/** 空调模式 **/
	public byte modeStatus = 2;
	/** 风速 **/
	public byte fanSpeedStatus = 60;
	/** ECO模式 **/
	public byte ecoStatus = 0;
	/** 强劲模式 **/
	public byte superFanStatus = 0;
	/** 上下扫风 **/
	public byte updownFanStatus = 0;
	/** 左右扫风 **/
	public byte leftRightFanStatus = 0;
	/** 摄氏或华氏 **/
	public byte tempUnitStatus = 0;
	/** 自清洁 **/
	public byte cleanFanTimeStatus = 0;
	public byte[] order;
	public DeviceStatus statusoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_off);
		initTopLeft(true, R.drawable.icon_home);
		initTitle(R.string.Premier);
		initTopRight(true,0,R.drawable.icon_more);
		initView();
	}

	private void initView() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.imgView00:
			JumpUtils.goToAcControlPage(this);
			// Finishing after the jump keeps this off screen from reappearing when the user
			// presses back on the control page.
			finish();
			break;
		}

	}

}
