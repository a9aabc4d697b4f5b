/*
 * Serializes a list to a JSON string using fastjson's JSONObject.toJSONString.
 */
package com.pritaza.jganzhiyun.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ListForString {

    public static String listToString(List<Object> keyInfoList) {
        String inputString = JSONObject.toJSONString(keyInfoList);

        return inputString;
    }
}
