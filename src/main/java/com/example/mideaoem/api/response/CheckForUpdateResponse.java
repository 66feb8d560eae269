/*
 * Parses a version list reply twice, once into the result message and once into the list, then
 * passes both to getVersionList, which subclasses implement.
 */
package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.VersionInfo;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;

import java.util.List;

/**
 * Handles the version list reply and gives subclasses the versions of each app type.
 */
public abstract class CheckForUpdateResponse implements ResponseHandler {
	protected JsonParser parser;

	public CheckForUpdateResponse() {
		this.parser = JsonParser.getInstance();
	}

	/**
	 * The cast checks only for a List; the elements are not checked as VersionInfo here, which is
	 * why the warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void DataReceive(String data) {
		BaseMessage baseMessage = parser.IsSuccess(data);
		getVersionList(baseMessage, (List<VersionInfo>) parser.Checkforupdate(data).getBeanInfo());
	}

	public abstract void getVersionList(BaseMessage message, List<VersionInfo> list);
}
