package com.talmetra.parent.client.json;

import com.google.gson.Gson;
import com.talmetra.parent.client.module.ErrorCodeModule;
import com.talmetra.parent.client.module.HotPointModel;
import com.talmetra.parent.client.module.HotPointModelWithErrorCode;
import com.talmetra.parent.client.module.MapModelWithErrorCode;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.module.UserBindModel;
import com.talmetra.parent.client.module.UserBindModelWithErrorCode;
import com.talmetra.parent.client.module.UserRegBackModule;

/**
 * @description Json解析
 */
public class JsonDataParser {
	
	/**
	 * Each parser builds a fresh Gson and maps the response body onto the named class; a null or
	 * empty body yields null, and malformed JSON throws Gson's JsonSyntaxException instead of
	 * returning null.
	 */
	public static UserRegBackModule parseLoginJson(String mData){
		return new Gson().fromJson(mData, UserRegBackModule.class);
	}
	
	public static MapModelWithErrorCode parseMapData(String mData){
		return new Gson().fromJson(mData, MapModelWithErrorCode.class);
	}
	
	public static UserBindModelWithErrorCode parseUserBindModels(String mData){
		return new Gson().fromJson(mData, UserBindModelWithErrorCode.class);
	}
	
	public static HotPointModelWithErrorCode parseHotPointModelWithErrorCode(String mData){
		return new Gson().fromJson(mData, HotPointModelWithErrorCode.class);
	}
	
	/**
	 * Used for the single-record reply to an add-binding request, whose fields also carry the
	 * error code and message.
	 */
	public static UserBindModel parseUserBindModel(String mData){
		return new Gson().fromJson(mData, UserBindModel.class);
	}
	
	/**
	 * Used for the single-record reply to an add-fence request; callers null-check the result
	 * before reading its code.
	 */
	public static HotPointModel parseHotPointModel(String mData){
		return new Gson().fromJson(mData, HotPointModel.class);
	}

    public static ErrorCodeModule parseErrorCodeModule(String mData){
        return new Gson().fromJson(mData, ErrorCodeModule.class);
    }

    public static PushModel parseMessageModel(String mData){
        return new Gson().fromJson(mData, PushModel.class);
    }
}
