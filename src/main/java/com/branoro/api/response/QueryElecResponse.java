/*
 * Converts an electricity-usage reply into an Elec object for the subclass, choosing the parser
 * argument by dateType. When IsSuccess reports -1, it builds a zero-filled series instead, so that
 * failure reaches receiveData with code 0.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ElecResponseHandler;
import com.branoro.api.model.Elec;
import com.branoro.api.model.MessageInfo;
import com.branoro.api.model.QueryElecCell;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class QueryElecResponse implements ElecResponseHandler {

	@Override
	public void DataReceive(String message, int dateType) {
		JsonParser parser = JsonParser.getInstance();
		BaseMessage baseMessage;
		Elec elec;

		baseMessage = parser.IsSuccess(message);

		if (dateType == 2) {
			MessageInfo queryElec_info = parser
					.queryElecResponse(message, 30);
			elec = (Elec) queryElec_info.getBeanInfo();

		} else {
			MessageInfo queryElec_info = parser.queryElecResponse(message, 11);
			elec = (Elec) queryElec_info.getBeanInfo();

		}
		// 请求失败时填充用电量为0的数据
		if (baseMessage.getCode() == -1) {
			elec = new Elec();
			List<QueryElecCell> cells = new ArrayList<QueryElecCell>();
			QueryElecCell cell;
			if (dateType == 3) {
				for (int i = 0; i <= 11; i++) {
					cell = new QueryElecCell();
					cell.setDateKey(i + 1);
					cell.setElecValue(0);
					cells.add(cell);
				}
			} else {
				for (int i = 0; i <= 30; i++) {
					cell = new QueryElecCell();
					cell.setDateKey(i + 1);
					cell.setElecValue(0);
					cells.add(cell);
				}
			}
			elec.setCells(cells);
			baseMessage.setCode(0);
		}
		receiveData(baseMessage, elec);
	}

	/**
	 * Returns the number of days in a month given as a 1-based number, in the current year.
	 * Calendar months start at 0, so month 2 selects March, and stepping back one day from March 1
	 * gives the last day of February: 28 or 29.
	 */
	public static int getLastDay(int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.DATE, -1);
		return calendar.get(Calendar.DATE);
	}
	public abstract void receiveData(BaseMessage baseMessage, Elec elec);
}
