/*
 * Static helpers that turn an HTTP response body into one of the app's model classes. Every public
 * method hands the body and a target class to the one generic parse helper, so all parsers share
 * the same failure behaviour. Callers receive either a populated model or null and must check for
 * null before reading fields. Nothing is kept between calls, so the methods can be called in any
 * order.
 */
package com.talmetra.parent.client.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
	 * Each parser builds a fresh Gson and maps the response body onto the named class; a null,
	 * empty or malformed body yields null.
	 */
	private static <T> T parse(String mData, Class<T> mClass){
		try {
			// Gson fills fields by their declared names, so a JSON key must match the field name
			// exactly or the field stays at its default.
			return new Gson().fromJson(mData, mClass);
		} catch (JsonParseException e) {
			// Catching JsonParseException also covers Gson's syntax and I/O subclasses, so callers
			// only ever need to handle a null return.
			return null;
		}
	}
	
	public static UserRegBackModule parseLoginJson(String mData){
		return parse(mData, UserRegBackModule.class);
	}
	
	public static MapModelWithErrorCode parseMapData(String mData){
		return parse(mData, MapModelWithErrorCode.class);
	}
	
	public static UserBindModelWithErrorCode parseUserBindModels(String mData){
		return parse(mData, UserBindModelWithErrorCode.class);
	}
	
	public static HotPointModelWithErrorCode parseHotPointModelWithErrorCode(String mData){
		return parse(mData, HotPointModelWithErrorCode.class);
	}
	
	public static UserBindModel parseUserBindModel(String mData){
		return parse(mData, UserBindModel.class);
	}
	
	public static HotPointModel parseHotPointModel(String mData){
		return parse(mData, HotPointModel.class);
	}

    public static ErrorCodeModule parseErrorCodeModule(String mData){
        return parse(mData, ErrorCodeModule.class);
    }

    /**
     * Maps the body onto PushModel through the same helper as the other parsers.
     */
    public static PushModel parseMessageModel(String mData){
        return parse(mData, PushModel.class);
    }
}
