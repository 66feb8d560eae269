/*
 * Holds the feature set of a dehumidifier-type device, parsed from a capability reply.
 * getDeviceBean builds a new instance and walks the same segment layout that CmdB5 uses after the
 * 0xB5 marker at offset 10. It hands each segment's type, id and first payload byte to
 * setFuncEnable, which sets flags on that new instance. The receiver itself is never changed by
 * parsing. toBytes returns null.
 */
package com.example.mideaoem.model;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;
import java.util.Arrays;

public class DeHumiFunctions extends DeviceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Named values for MotorType; setFuncEnable copies the raw byte, so values outside this list
	 * can appear.
	 */
	public static final int Motor_normal=0; //常规电机
	public static final int Motor_wuji=1;  //无极电机
	public static final int Motor_Level1=2;
	public static final int Motor_Level2=3;
	public static final int Motor_Level3=4;
	public static final int Motor_Level4=5;
	public static final int Motor_Level5=6;
	public static final int Motor_Level6=7;
	
	public boolean Pumb=false;   //水泵
	public boolean Anion=false;  //负离子
	public boolean AutoDehumi=false; //自动除湿
	public boolean DryClothes=false; //干衣
	public boolean DirtyFilter=false;
	public boolean Pure=false;
	public boolean MouldProof=false;
	/**
	 * Default 1 equals Motor_wuji; setAsDefault sets it to 5, which equals Motor_Level4.
	 */
	public int MotorType=1;  //0:常规  1:无极

	/**
	 * DirtyFilter, Pure and MouldProof are not touched.
	 */
	public void setAsDefault(){
		this.Pumb=true;
		this.Anion=true;
		this.AutoDehumi=true;
		this.DryClothes=true;
		this.MotorType=5;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}
	@Override
	public String toString() {
		return 
		   "{\"Pumb\":"+Pumb+
		   ",\"MotorType\":"+MotorType+
		   ",\"Anion\":"+Anion+
		   ",\"AutoDehumi\":"+AutoDehumi+
		   ",\"DryClothes\":"+DryClothes+
		   ",\"Pure\":"+Pure+
		   ",\"MouldProof\":"+MouldProof
		+"}";
	}
	
	@Override
	public DeviceBean getDeviceBean(byte[] arr) {
		Log.d("rawData", "result = "+printHexString(arr));
		// Results go into this fresh instance, so a short frame returns all defaults.
		DeHumiFunctions dbean=new DeHumiFunctions();
		if(arr.length<12)
			return dbean;
		byte[] d=Arrays.copyOfRange(arr, 10, arr.length);  //数据域
		if(d[0]==-75){
			int count=0;
			// Unlike CmdB5, the count is used as is.
			byte amount=d[1];    //数据个数
			int index=4;
			do{
				if(index>=d.length)
					break;
				byte d2=d[index-2];   //编号
				byte d1=d[index-1];   //类别
				byte payloadLen=d[index];  //长度
				// A negative length, or a length byte that is the last byte of d, ends parsing.
				if(payloadLen<0||index+1>=d.length)
					break;
				if(payloadLen>0){
					byte[] data=new byte[payloadLen];
					// Only the first payload byte is copied and the rest stay 0; setFuncEnable
					// reads only data[0].
					data[0]=d[index+1];
					setFuncEnable(d1,d2,data,dbean);
				}
				index=index+ payloadLen + 3;
				count++;
				if(count==amount)   //已经取完数据
					break;
			}while(true);
		}
		return dbean;
	}

	
	public static String printHexString( byte[] b)   
	{  
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < b.length; i++)   
		{  
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)   
			{  
				hex = '0' + hex;  
			}  
			String hexstr=hex+",";
			sb.append(hexstr);
		}
		return sb.toString();
	}  
	
	/**
	 * Only group 2 is handled. Case 0x14 can only set Pure and MouldProof to true, which works
	 * because each parse starts from a new instance where both are false. DirtyFilter is never set
	 * here.
	 */
	private void setFuncEnable(byte d1, byte d2, byte[] data,
			DeHumiFunctions dBean) {
		Log.i("JUNE", "de="+d2);
		switch (d1) {
		case 2:
			switch(d2){
			case 0x10:   //电机
				// The raw byte is stored as is, so negative or unlisted motor values pass through
				// unchanged.
				dBean.MotorType=data[0];
				break;
			case 0x1d: //pump
				dBean.Pumb=(data[0]==1)?true:false;
				break;
			case 0x14:
				switch (data[0]) {
				case 1:
					dBean.Pure=true;
					break;
				case 2:
					dBean.MouldProof = true;
					break;
				case 3:
					dBean.Pure=true;
					dBean.MouldProof = true;
					break;
				default:
					break;
				}
				
				break;
				
		
			case 0x1e: //anion
				dBean.Anion=(data[0]==1)?true:false;
				break;
			case 0x1f: //auto
				dBean.AutoDehumi=(data[0]==1)?true:false;
				break;
			case 0x20:
				dBean.DryClothes=(data[0]==1)?true:false;
				break;
			default:
				break;
			}
		}
	}
}
