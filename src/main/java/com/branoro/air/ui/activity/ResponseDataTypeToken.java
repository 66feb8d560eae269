/*
 * Gson type token that captures the generic type ResponseData<String>, so JSON can be parsed into
 * that parameterized type.
 */
package com.branoro.air.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.branoro.ai.aircondition.common.ResponseData;

class ResponseDataTypeToken extends TypeToken<ResponseData<String>> {
    final SignUpActivity activity;

    ResponseDataTypeToken(SignUpActivity activity) {
        this.activity = activity;
    }
}
