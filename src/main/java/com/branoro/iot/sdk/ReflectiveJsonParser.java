/*
 * Fills an object from a JSONObject by reflection. Each declared field whose name is a key gets a
 * value: nested objects and arrays are parsed recursively, and scalars are converted according to
 * the field's type. Non-static inner classes are built through an enclosing instance, which is the
 * parent object when its class matches, so entries such as DeviceList.DeviceItem attach to the
 * DeviceList being filled. Fields missing from the JSON, or of unsupported types, keep their
 * defaults.
 */
package com.branoro.iot.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReflectiveJsonParser {

    /**
     * jsonObject 转换成对象
     * @param classInfo 对象Class
     * @param object 上一级parent object
     * @throws JSONException 解析异常
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T parseObject(JSONObject jsonObject, Class<T> classInfo, T object)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException, JSONException
    {
        int n;
        Object result;
        // A '$' in the class name marks a nested class, and the text before the last '$' is taken
        // as the outer class name. The first declared constructor is then called with one outer
        // instance, which fits a non-static inner class with no declared constructors.
        if ((n = classInfo.getName().lastIndexOf("$")) != -1) {
            Constructor constructor;
            (constructor = classInfo.getDeclaredConstructors()[0]).setAccessible(true);
            String className = classInfo.getName().substring(0, n);

            // Example: while filling DeviceList.list, the DeviceList is passed as object, so each
            // DeviceItem is created on it. Otherwise a fresh outer instance is made through its
            // no-arg constructor.
            if(object != null && object.getClass().getName().equals(className)){
                result = constructor.newInstance(object);
            }else{
                // 内部类先new一个外部类
                result = constructor.newInstance(Class.forName(className).newInstance());
            }
        }
        else {
            // Top-level classes need an accessible no-arg constructor.
            result = classInfo.newInstance();
        }
        // Only fields declared on the class itself are read, not inherited ones. An inner class's
        // hidden outer reference is also a field, but it is skipped because the JSON has no such
        // key.
        Field[] fields = classInfo.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            Class classType = fields[i].getType();

            Class classCollType = null;
            Type type = fields[i].getGenericType();
            // For a field like List<DeviceItem>, this records DeviceItem as the element class used
            // for array entries.
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (types != null && types.length == 1) {
                    classCollType =  (Class) types[0];
                }
            }

            if (!jsonObject.has(name)) {
                continue;
            }
            // The value's text picks the branch: a leading { means an object, a leading [ means an
            // array, and anything else is a scalar. A JSON null arrives as the text null, so a
            // String field gets "null".
            String fieldVal = jsonObject.get(name).toString();
            Object value = null;
            if(fieldVal.startsWith("{")){
                value = parseObject(jsonObject.getJSONObject(name),classType, (T) result);
            }else if(fieldVal.startsWith("[")){
                JSONArray array =  jsonObject.getJSONArray(name);
                // An empty array leaves the field unset. Each element must be an object, and it is
                // parsed with the element class and the current result as parent.
                if(array != null && array.length() > 0){
                    List<Object> objects = new ArrayList<>();
                    for(int ii=0; ii < array.length(); ii++){
                        Object subObj = parseObject(array.getJSONObject(ii),classCollType, (T) result);
                        if(subObj != null){
                            objects.add(subObj);
                        }
                    }
                    value = objects;
                }
            }else{
                // Parse failures, such as "1.5" for an int field, throw NumberFormatException out
                // of the method. Booleans never fail: any text other than true, ignoring case,
                // gives false.
                if(classType == String.class){
                    value = fieldVal;
                }else if(classType == int.class){
                    value = Integer.parseInt(fieldVal);
                }else if(classType == Integer.class){
                    value = Integer.parseInt(fieldVal);
                }else if(classType == float.class){
                    value = Float.parseFloat(fieldVal);
                }else if(classType == Float.class){
                    value = Float.parseFloat(fieldVal);
                }else if(classType == double.class){
                    value = Double.parseDouble(fieldVal);
                }else if(classType == Double.class){
                    value = Double.parseDouble(fieldVal);
                }else if(classType == boolean.class){
                    value = Boolean.parseBoolean(fieldVal);
                }else if(classType == Boolean.class){
                    value = Boolean.parseBoolean(fieldVal);
                }else if(classType == long.class ){
                    value = Long.parseLong(fieldVal);
                }else if(classType == Long.class ){
                    value = Long.parseLong(fieldVal);
                }else if(classType ==  BigDecimal.class){
                    value = new BigDecimal(fieldVal);
                }else if(classType == BigInteger.class){
                    value = new BigInteger(fieldVal);
                }else{
                    // Other types are only logged, and the field keeps its default.
                    Logger.d("JsonParse", "no support classType : " + classType);
                }
            }

            if (value != null) {
                // Making the field accessible lets private fields be written too.
                fields[i].setAccessible(true);
                // 为字段赋值
                fields[i].set(result, value);
            }
        }
        return (T) result;
    }
}
