/*
 * Holds the feature flags and temperature limits of an air-conditioner-type device, and fills them
 * from a raw capability reply. getDeviceBean skips the first ten bytes of the frame and walks the
 * segments that follow a 0xB5 marker. Each segment has a length prefix, and its type byte, id byte
 * and payload go to setFuncEnable, which updates this same object. The constructor applies the
 * setBaseFunc defaults, so any flag the reply does not mention keeps its default. The preset
 * methods overwrite subsets of flags, setNewCmdB5 merges two instances, and toBytes builds a fixed
 * four-byte request.
 */
package com.example.mideaoem.model;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

public class CmdB5 extends DeviceBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Values of hotcold as read from segment 0x14 in setFuncEnable; any other raw value takes the
	 * same branch as COLD_AC.
	 */
	public static final int COLD_AC = 0;//铁机
	public static final int COLDHOT_AC = 1;//混机
	public static final int HOT_AC = 2;//暖机
	public static final int COLD_AC_SUB = 3;


	/**
	 * Within this class it is only read by toString.
	 */
	public boolean isTimerOut=false;
	private boolean power=true;//開關
	private boolean mode=true;//單箭頭模式
	private boolean temperature=true;//溫度
	private boolean windSpeed=true;//風速
	private boolean airCheck=false;//空氣檢測
	private boolean indoor_temperature=false;
	public boolean turbo=false;
	private boolean outdoor_temperature=false;
	public boolean updownFan=false;
	public boolean unitChangeable=true;
	public boolean eco=false;
    public boolean special_eco = false;
	public boolean leftrightFan=true;
	public boolean eightHot=false;
	public boolean cool=true;
	public boolean hot=true;
	public boolean dry=true;
	public boolean auto=true;
	private boolean wind=true;
	public boolean mutilTemp=true;
	public boolean powerCal=false;
	/**
	 * Defaults to true; segment 0x16 values 4 and 5 clear it.
	 */
	public boolean powerCalBCD=true;
	public boolean powerCalSetting=false;
	public boolean selfcheck=true;
	public boolean nestCheck=true;
	public boolean nestNeedChange=true;
	private boolean dishui=false;
	public boolean dianfure=false;
	public boolean strongCool=true;
	public boolean strongHot=false;
	public boolean hasNoWindFeel = false;
	public boolean hasBlowingPeople = false;
	public boolean hasAvoidPeople = false;
	public boolean hasNoWindSpeed = false;

	public boolean hasAutoClearHumidity = false;
	public boolean hasHandClearHumidity = false;

	/**
	 * Limits in whole degrees; segment 0x25 overwrites all six by halving raw bytes, e.g. raw 34
	 * gives 17 and raw 61 gives 30.
	 */
	public int cool_adjust_up_temp=30;
	public int cool_adjust_down_temp=17;
	public int auto_adjust_up_temp=30;
	public int auto_adjust_down_temp=17;
	public int hot_adjust_up_temp=30;
	public int hot_adjust_down_temp=17;

	/**
	 * Starts at 0, which equals COLD_AC; only segment 0x14 and setNewCmdB5 change it.
	 */
	public int hotcold;
	public boolean isHavePoint=false;

	//取自应答数据的最后一个字节
	public byte zNum=0;

	/**
	 * Defaults are set first so that parsed segments only override the flags they carry.
	 */
	public CmdB5() {
		super();

		this.setBaseFunc();
	}

	/**
	 * 合并两组功能数据：cmdb5u中为true的功能同样置到cmdb5t中，hotcold直接取cmdb5u的值．
	 */
	public CmdB5 setNewCmdB5(CmdB5 cmdb5t,CmdB5 cmdb5u){
		// In effect hotcold is always taken from cmdb5u.
		if(cmdb5t.hotcold!=cmdb5u.hotcold){
			cmdb5t.hotcold=cmdb5u.hotcold;
		}
		if(!cmdb5t.hot&&cmdb5u.hot)
			cmdb5t.hot=cmdb5u.hot;
		if(!cmdb5t.eightHot&&cmdb5u.eightHot)
			cmdb5t.eightHot=cmdb5u.eightHot;
		if(!cmdb5t.power&&cmdb5u.power)
			cmdb5t.power=cmdb5u.power;
		if(!cmdb5t.mode&&cmdb5u.mode)
			cmdb5t.mode=cmdb5u.mode;
		if(!cmdb5t.temperature&&cmdb5u.temperature)
			cmdb5t.temperature=cmdb5u.temperature;
		if(!cmdb5t.windSpeed&&cmdb5u.windSpeed)
			cmdb5t.windSpeed=cmdb5u.windSpeed;
		if(!cmdb5t.airCheck&&cmdb5u.airCheck)
			cmdb5t.airCheck=cmdb5u.airCheck;
		if(!cmdb5t.unitChangeable&&cmdb5u.unitChangeable)
			cmdb5t.unitChangeable=cmdb5u.unitChangeable;
		if(!cmdb5t.eco&&cmdb5u.eco)
			cmdb5t.eco=cmdb5u.eco;
		if(!cmdb5t.indoor_temperature&&cmdb5u.indoor_temperature)
			cmdb5t.indoor_temperature=cmdb5u.indoor_temperature;
		if(!cmdb5t.outdoor_temperature&&cmdb5u.outdoor_temperature)
			cmdb5t.outdoor_temperature=cmdb5u.outdoor_temperature;
		if(!cmdb5t.turbo&&cmdb5u.turbo)
			cmdb5t.turbo=cmdb5u.turbo;
		if(!cmdb5t.updownFan&&cmdb5u.updownFan)
			cmdb5t.updownFan=cmdb5u.updownFan;
		if(!cmdb5t.leftrightFan&&cmdb5u.leftrightFan)
			cmdb5t.leftrightFan=cmdb5u.leftrightFan;
		if(!cmdb5t.leftrightFan&&cmdb5u.leftrightFan)
			cmdb5t.leftrightFan=cmdb5u.leftrightFan;
		if(!cmdb5t.cool&&cmdb5u.cool)
			cmdb5t.cool=cmdb5u.cool;
		if(!cmdb5t.dry&&cmdb5u.dry)
			cmdb5t.dry=cmdb5u.dry;
		if(!cmdb5t.auto&&cmdb5u.auto)
			cmdb5t.auto=cmdb5u.auto;
		if(!cmdb5t.wind&&cmdb5u.wind)
			cmdb5t.wind=cmdb5u.wind;
		if(!cmdb5t.mutilTemp&&cmdb5u.mutilTemp)
			cmdb5t.mutilTemp=cmdb5u.mutilTemp;
		if(!cmdb5t.strongHot&&cmdb5u.strongHot)
			cmdb5t.strongHot=cmdb5u.strongHot;
		if(!cmdb5t.powerCal&&cmdb5u.powerCal)
			cmdb5t.powerCal=cmdb5u.powerCal;
		if(!cmdb5t.powerCalBCD&&cmdb5u.powerCalBCD)
			cmdb5t.powerCalBCD=cmdb5u.powerCalBCD;
		if(!cmdb5t.nestCheck&&cmdb5u.nestCheck)
			cmdb5t.nestCheck=cmdb5u.nestCheck;
		if(!cmdb5t.dianfure&&cmdb5u.dianfure)
			cmdb5t.dianfure=cmdb5u.dianfure;

		return cmdb5t;
	}

	/**
	 * A narrower preset where only power, mode, temperature, windSpeed, cool and wind end up
	 * enabled; the has* flags and temperature limits are not touched.
	 */
	public void setBaseFuncNew(){
		this.power=true;//開關
		this.mode=true;//單箭頭模式
		this.temperature=true;//溫度
		this.windSpeed=true;//風速
		this.airCheck=false;//空氣檢測
		this.unitChangeable=false;
		this.eco=false;
		this.indoor_temperature=false;
		this.turbo=false;
		this.outdoor_temperature=false;
		this.updownFan=false;
		this.leftrightFan=false;
		this.eightHot=false;
		this.cool=true;
		this.hot=false;
		this.dry=false;
		this.auto=false;
		this.wind=true;
		this.mutilTemp=false;
		this.powerCal=false;
		this.strongCool=false;
		this.strongHot=false;
		this.selfcheck=false;
	}

	/**
	 * Default preset used by the constructor: besides the basic controls it enables turbo,
	 * unitChangeable, all four modes, mutilTemp and strongCool; selfcheck, special_eco, the has*
	 * flags and the limits keep their values.
	 */
	public void setBaseFunc(){
		this.power=true;//開關
		this.mode=true;//單箭頭模式
		this.temperature=true;//溫度
		this.windSpeed=true;//風速
		this.turbo=true;
		this.airCheck=false;//空氣檢測

		this.unitChangeable=true;
		this.eco=false;
		this.indoor_temperature=false;
		this.outdoor_temperature=false;
		this.updownFan=false;
		this.leftrightFan=false;
		this.eightHot=false;
		this.cool=true;
		this.hot=true;
		this.dry=true;
		this.auto=true;
		this.wind=true;
		this.mutilTemp=true;
		this.powerCal=false;
		this.strongCool=true;
		this.strongHot=false;
	}

	/**
	 * Cool-only profile matching the COLD_AC_SUB branch of segment 0x14 (no auto or dry), plus
	 * eco, left-right swing, unit switching, turbo and strongCool; returns this so calls can be
	 * chained.
	 */
	public CmdB5 toSubCool()
	{
		this.auto = false;
		this.hot = false;
		this.eightHot = false;
		this.cool = true;
		this.dry = false;
		this.eco = true;
		this.leftrightFan = true;
		this.unitChangeable = true;
		this.turbo = true;
		this.strongCool = true;
		return this;
	}

	/**
	 * Like toSubCool but keeps auto and dry, matching the branch that segment 0x14 takes for
	 * COLD_AC.
	 */
	public CmdB5 toOnlyCool()
	{
		this.auto = true;
		this.hot = false;
		this.eightHot = false;
		this.cool = true;
		this.dry = true;
		this.eco = true;
		this.leftrightFan = true;
		this.unitChangeable = true;
		this.turbo = true;
		this.strongCool = true;
		return this;
	}

    /**
     * Heating profile matching the HOT_AC branch (cool and dry off, hot and auto on) plus
     * eightHot; strongCool is still set to true.
     */
    public CmdB5 toOnlyHot()
    {
        this.auto = true;
        this.cool = false;
        this.dry = false;
        this.hot = true;
        this.eightHot = true;
        this.eco = true;
        this.leftrightFan = true;
        this.unitChangeable = true;
        this.turbo = true;
        this.strongCool = true;
        return this;
    }

	/**
	 * Besides the mode flags it sets hasNoWindFeel and clears hasBlowingPeople, hasAvoidPeople and
	 * hasAutoClearHumidity.
	 */
	public CmdB5 toAllEnable()
	{
		this.auto = true;
		this.hot = true;
		this.eightHot = true;
		this.cool = true;
		this.dry = true;
		this.eco = true;
		this.leftrightFan = true;
		this.unitChangeable = true;
		this.turbo = true;
		this.strongCool = true;

		this.hasNoWindFeel = true;
		this.hasBlowingPeople = false;
		this.hasAvoidPeople =false;
		this.hasAutoClearHumidity = false;
		return this;
	}

	/**
	 * Leaves powerCal, selfcheck, special_eco, the has* flags and the temperature limits as they
	 * were.
	 */
	public  void everythingEnable(){
		this.hot =true;
		this.eightHot =true;  //八度热
		this.power = true;  //开关
		this.mode = true;   //mode模式
		this.temperature = true; //温度
		this.windSpeed = true;  //风速
		this.airCheck = true;   //是否有空气检测
		this.unitChangeable = true; //是否单位可换
		this.eco = true;  //是否ECO
		this.indoor_temperature = true; //室内温度
		this.turbo = true;  //是否有速热
		this.outdoor_temperature = true;//室外温度
		this.updownFan = true;   //是否上下摆动
		this.leftrightFan = true;//是否左右摆动
		this.cool =true;
		this.dry = true;
		this.auto = true;
		this.wind = true;
		this.mutilTemp = true;
		this.strongHot =true;
		this.nestCheck =true;
		this.dianfure =true;
		this.strongCool = true ; //速冷属性．
	}

	/**
	 * strongCool, selfcheck, special_eco and the has* flags are left as they were.
	 */
	public  void everythingDisable(){
		this.hot =false;
		this.eightHot =false;  //八度热
		this.power = false;  //开关
		this.mode = false;   //mode模式
		this.temperature = false; //温度
		this.windSpeed = false;  //风速
		this.airCheck = false;   //是否有空气检测
		this.unitChangeable =false; //是否单位可换
		this.eco = false;  //是否ECO
		this.indoor_temperature = false; //室内温度
		this.turbo = false;  //是否有速热
		this.outdoor_temperature = false;//室外温度
		this.updownFan = false;   //是否上下摆动
		this.leftrightFan =false;//是否左右摆动
		this.cool =false;
		this.dry = false;
		this.auto = false;
		this.wind = false;
		this.mutilTemp =false;
		this.strongHot =false;
		this.powerCal = false;
		this.nestCheck =false;
		this.dianfure = false;
	}

	@Override
	public byte[] toBytes() {
		byte[] a= {(byte)0xb5,0x01,0x11};
		byte[] result = new byte[a.length+1];
		System.arraycopy(a, 0, result, 0, a.length);
		// A clone is passed, so any change getCRC makes to its argument cannot reach result.
		result[result.length-1] = (byte)Utils.getCRC(result.clone(), 
				result.length-1);
		return result;
	}
	/**
	 * 将数组转为以逗号分隔的十六进制字符串
	 */
	public static String printHexString( byte[] b)   
	{  
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < b.length; i++)   
		{  
			// Masking with 0xFF keeps negative bytes to two digits, e.g. (byte)0xb5 prints as "b5"
			// instead of "ffffffb5".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)   
			{  
				// Single digits are padded, and every byte gets a trailing comma, so {0x0a, 0xb5}
				// gives "0a,b5,".
				hex = '0' + hex;  
			}  
			String hexstr=hex+",";
			sb.append(hexstr);
		}
		return sb.toString();
	}  

	@Override
	public DeviceBean getDeviceBean(byte[] arr) {
		Log.i("rawData", "result = "+printHexString(arr));
		if(arr.length<12)
			return this;
		// With the minimum 12-byte frame, d holds just two bytes.
		byte[] d=Arrays.copyOfRange(arr, 10, arr.length);  //数据域
		byte lastb=d[d.length-1];        //最后一个字节作为zNum

		// -75 is 0xB5 as a signed Java byte.
		if(d[0]==-75){  // b5开头
			int amount=d[1];    //命令段的数目

			// A count of 4 is run as 6 segments; any other count is used as is.
			if(amount==4)
				amount=2 + amount;

			// Each segment is laid out as [id d2][type d1][length][payload]; the first length byte
			// is at 4, so the id is at 2 and the type at 3. Example: length 1 at index 4 puts the
			// payload at 5 and the next length byte at 8.
			int startIndex=4;                               //第一段长度字节的位置
			int calCount=0;                                 //统计命令段循环的次数
			do{                                             //命令段循环
				if(startIndex>=d.length){
					break;
				}
				byte d1; byte d2; byte payloadLen;          //命令段内部的数据
				if(startIndex-2>0)                          //大于0的话，边界判断
					d2=d[startIndex-2];
				else
					break;
				if(startIndex-1>0)                          //大于0的话，边界判断
					d1=d[startIndex-1];
				else
					break;
				payloadLen=d[startIndex];                   //本命令段占的字节数
				// A zero or negative length skips setFuncEnable, but the offset still moves by
				// length + 3.
				if(payloadLen>0){
					byte[] data=new byte[payloadLen];
					// Payload bytes past the end of d stay 0, so a cut-off last segment is parsed
					// with zero fill.
					for(int i=0;i<data.length;i++){
						if(i<data.length)
							if(startIndex+i+1<d.length)
								data[i]=d[startIndex+i+1];
					}
					Log.v("", "d1 = "+d1+" d2 = "+d2);
					setFuncEnable(d1,d2,data,this);
				}
				startIndex=startIndex + payloadLen+ 3;   //修改偏移差.
				calCount++;
				// A count of zero or less never equals calCount, so the loop then ends only when
				// startIndex runs past d.
				if(calCount==amount)   //取数完毕
					break;
			}while(true);
		}
		zNum=lastb;
		return this;
	}

	/**
	 * 按命令段的类别d1和编号d2解析功能位
	 */
	private void setFuncEnable(byte d1, byte d2, byte[] data,CmdB5 b5) {
		Log.i("yun", "d1 = "+Integer.toHexString(d1)+"  d2 = "+Integer.toHexString(d2)+"  data = "+Arrays.toString(data));
		switch (d1) {
			case 0:
				switch (d2) {
					case 0x32:
						// Only exactly 1 counts here, while 0x18 accepts any nonzero value.
						b5.hasBlowingPeople = data[0]==1;
						break;
					case 0x33:
						b5.hasAvoidPeople = data[0]==1;
						break;
					case 0x18:
						b5.hasNoWindFeel = data[0]==0?false:true;
						break;
					default:
						break;
				}
				break;
		case 2:
			switch(d2){
				case 0x12://eco
					// 1 sets eco and 2 sets special_eco; any other value clears both.
					b5.eco=(data[0]==1) ? true:false;
					b5.special_eco = (data[0]==2) ? true:false;
					Log.i("rawData", "eco = "+b5.eco);
					break;
				case 0x10:
					b5.hasNoWindSpeed = (data[0] == 1);
					break;
				case 0x13:
					if(data[0]==1){
						b5.eightHot=true;
					}else {
						b5.eightHot=false;
					}
					break;
				case 0x14:
					// The raw byte is kept; 0 and any value other than 1, 2 or 3 take the final
					// else branch (cool, dry, auto on, hot off).
					b5.hotcold=data[0];
					if(b5.hotcold==COLDHOT_AC){
						b5.cool=true;
						b5.hot=true;
						b5.dry=true;
						b5.auto=true;
					}else if(b5.hotcold==HOT_AC){
						b5.cool=false;
						b5.dry=false;
						b5.hot=true;
						b5.auto=true;
					}else if(b5.hotcold==COLD_AC_SUB){
						b5.cool=true;
						b5.dry=false;
						b5.hot=false;
						b5.auto=false;
					}else{
						b5.hot=false;
						b5.cool=true;
						b5.dry=true;
						b5.auto=true;
					}
					Log.i("rawData", "cool = "+b5.cool+" hot = "+b5.hot+"  dry = "+b5.dry);
					break;
				case 0x15:
					// Values outside 0–3 leave both swing flags unchanged.
					switch (data[0]) {
						case 1:
							b5.leftrightFan=true;
							b5.updownFan=true;
							break;
						case 0:
							b5.leftrightFan=false;
							b5.updownFan=true;
							break;
						case 2:
							b5.leftrightFan=false;
							b5.updownFan=false;
							break;
						case 3:
							b5.leftrightFan=true;
							b5.updownFan=false;
							break;
						default:
							break;
					}
					Log.i("rawData", "leftright = "+b5.leftrightFan);
					break;

				case 0x16:
					// Values 0 and 1 give the same result; values above 5 leave all three flags
					// unchanged.
					if(data[0]==0)
					{
						b5.powerCal=false;
						b5.powerCalSetting=false;
						b5.powerCalBCD=true;
					}
					else if(data[0]==1){
						b5.powerCal=false;
						b5.powerCalSetting=false;
						b5.powerCalBCD=true;
					}
					else if(data[0]==2){
						b5.powerCal=true;
						b5.powerCalSetting=false;
						b5.powerCalBCD=true;
					}
					else if(data[0]==3){
						b5.powerCal=true;
						b5.powerCalSetting=true;
						b5.powerCalBCD=true;
					}
					else if(data[0]==4){
						b5.powerCal=true;
						b5.powerCalSetting=false;
						b5.powerCalBCD=false;
					}
					else if(data[0]==5){
						b5.powerCal=true;
						b5.powerCalSetting=true;
						b5.powerCalBCD=false;
					}
					Log.i("rawData", "powerCal = "+b5.powerCal+"powerCalSetting = "+b5.powerCalSetting);
					break;


				case 0x17:
					// Values 1 and 2 give the same result; values outside 0–4 leave both flags
					// unchanged.
					if(data[0]==0){
						b5.nestCheck=false;
						b5.nestNeedChange=false;
					}else if(data[0]==1){
						b5.nestCheck=true;
						b5.nestNeedChange=false;
					}else if(data[0]==2){
						b5.nestCheck=true;
						b5.nestNeedChange=false;
					}else if(data[0]==3){
						b5.nestCheck=false;
						b5.nestNeedChange=true;
					}else if(data[0]==4){
						b5.nestCheck=true;
						b5.nestNeedChange=true;
					}
					Log.i("rawData", "nest = "+b5.nestCheck);
					break;

				case 0x1a:
					//速冷/速热
					if(data[0]==0){
						b5.strongCool=true;
						b5.strongHot=false;
					}else if(data[0]==1){
						b5.strongCool=true;
						b5.strongHot=true;
					}else if(data[0]==2){
						b5.strongCool=false;
						b5.strongHot=false;
					}else if(data[0]==3){
						b5.strongCool=false;
						b5.strongHot=true;
					}
					break;
				case 0x19:
					if(data[0]==1){
						b5.dianfure=true;
					}else {
						b5.dianfure=false;
					}
					break;

				case 0x25:
					//各模式的可调温度范围，数据为温度的两倍
					if (data.length<6)
						break;
					b5.cool_adjust_down_temp =data[0]/2;
					b5.cool_adjust_up_temp =data[1]/2;
					b5.auto_adjust_down_temp =data[2]/2;
					b5.auto_adjust_up_temp =data[3]/2;
					b5.hot_adjust_down_temp =data[4]/2;
					b5.hot_adjust_up_temp =data[5]/2;
					// A seventh byte, when present, decides isHavePoint; with exactly six bytes,
					// data[2] is used.
					if (data.length>6) {
						b5.isHavePoint=data[6]!=0;
					}else {
						b5.isHavePoint=data[2]!=0;
					}

					break;

				case 0x1f: //自动/手动除湿
					// Values outside 0–3 leave both flags unchanged.
					switch (data[0])
					{
						case 0:
							b5.hasAutoClearHumidity = false;
							b5.hasHandClearHumidity = false;
							break;
						case 1:
							b5.hasAutoClearHumidity = true;
							b5.hasHandClearHumidity = false;
							break;
						case 2:
							b5.hasAutoClearHumidity = true;
							b5.hasHandClearHumidity = true;
							break;
						case 3:
							b5.hasAutoClearHumidity = false;
							b5.hasHandClearHumidity = true;
							break;
					}
					break;

				case 0x22:
					//是否支持C和F的切换
					b5.unitChangeable =(data[0] ==0);
					Log.i("rawData", "dealing unitChangeable = "+b5.unitChangeable);
					break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String toString() {
		return "{ isTimerOut:"+ isTimerOut +
				"eco\":"+eco+",\"eightHot\":"+eightHot+",\"cool\":"+cool+
				",\"auto\":"+auto+",\"hot\":"+hot
				+",\"dry\":"+dry+",\"leftrightFan\":"+leftrightFan+
				",\"powerCal\":"+powerCal+",\"nestCheck\":"+nestCheck+",\"strongHot\":"+strongHot
				+",\"dianfure\":"+dianfure+",\"selfcheck\":"+selfcheck+
				",\"updownFan\":"+updownFan+",\"strongCool\":"+strongCool+",\"unitChangeable\":"+unitChangeable
				+",\"special_eco\":"+special_eco+",\"hotcold\":"+hotcold+
				",\"hasNoWindSpeed\":"+hasNoWindSpeed+
				",\"hasNoWindFeel\":"+hasNoWindFeel+",\"hasBlowingPeople\":"+hasBlowingPeople+",\"hasAvoidPeople\":"+hasAvoidPeople+
				"}";
	}


	/**
	 * Returns the raw hotcold byte, to be compared with COLD_AC … COLD_AC_SUB.
	 */
	public int getDeviceType() {
		return hotcold;
	}
}
