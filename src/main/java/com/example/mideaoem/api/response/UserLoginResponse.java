/*
 * Builds a User from a login reply. On a zero status the parser's User replaces the held one.
 * Otherwise the held User gets the failure code and message, and both go to notifyData.
 */
package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.User;

public abstract class UserLoginResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage base;
	User user;
	public UserLoginResponse(){
		this.parser = JsonParser.getInstance();
		user = new User();
	}
	
	@Override
	public void DataReceive(String data) {
		base = parser.IsSuccess(data);
		if (base.getCode() == 0) {
			user = JsonParser.getInstance().userLoginResponse(data);
		} else {
			// The User being filled here is the one made in the constructor, or the one kept from
			// an earlier success.
			user.setCode(base.getCode());
			user.setMessage(base.getMessage());
		}
		notifyData(base, user);
	}

	public abstract void notifyData(BaseMessage baseMessage, User user);

}
