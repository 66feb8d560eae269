/*
 * Turns a daily electricity-usage reply into a status and an Elec list for the subclass's
 * receiveData. DataReceive reads the envelope status with IsSuccess, then decodes the payload with
 * the SecurityHandle and access token given at construction. It parses the payload for
 * elecTotalDay days. A zero envelope code is then replaced by the payload's own error code and
 * message.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.example.mideaoem.api.XPGApplianceApi;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.Elec;
import com.branoro.api.model.MessageInfo;
import com.branoro.api.model.QueryElecCell;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryElecResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public QueryElecResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		MessageInfo msgInfo = parser.queryElecResponse(rawData,XPGApplianceApi.elecTotalDay);
		if (baseMessage.getCode() == 0) {
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
		}
		Log.d("rawData", rawData);
		// The payload is parsed a second time to take the bean, with the same rawData and day
		// count as msgInfo above.
		Elec powerElec = (Elec) parser.queryElecResponse(rawData,XPGApplianceApi.elecTotalDay).getBeanInfo();

				// code -1: report every day with a zero value instead of an error
				if(baseMessage.getCode() == -1){					
					powerElec = new Elec();
					List<QueryElecCell> cells = new ArrayList<QueryElecCell>();
					// One cell per day, keyed from 0: if elecTotalDay were 3, cells 0, 1 and 2 are
					// added, each with value 0.
					for(int i= 0; i<XPGApplianceApi.elecTotalDay;i++){
						QueryElecCell cell = new QueryElecCell();
						cell.setDateKey(i);
						cell.setElecValue(0);
						cells.add(cell);
					}					
					powerElec.setCells(cells);
					baseMessage.setCode(0);
				}

				// powerElec holds whatever the cast bean was, so it can be null when the code is
				// not -1; this loop only logs.
				if(powerElec!=null){
					for(int i=0; i<powerElec.getCells().size();i++){
						Log.d("powerElec", i+"  "+ powerElec.getCells().get(i));
					}
					
				}
		receiveData(baseMessage,powerElec);
	}

	public abstract void receiveData(BaseMessage baseMessage, Elec powerElec);
}
