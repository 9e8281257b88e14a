/*
 * Persists settings, user identifiers and a shopping-cart list as entries in one private
 * SharedPreferences file, committing each write synchronously. Strings, booleans, ints and longs
 * are stored under caller-supplied keys. The cart is kept as a Gson-serialised JSON array of
 * CarBean under CAR_LIST, and writeCar and deleteCar mirror its entry count in CAR_NUM. Each of
 * those two methods reads the whole list, changes it in memory and writes it back; writeCar also
 * uses the IS_REPET boolean in the same file as a flag between its steps. clearUser and
 * clearUserInfo erase keys by writing null strings.
 */
package com.brabelor.jphd.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.bean.CarBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * Every reader and writer opens this one file, so keys from all methods share a single
     * namespace.
     */
    private static final String INFO_NAME = "jpdb.cfg";
    public static final String CAR_LIST = "CAR_LIST";
    public static final String IS_REPET = "IS_REPET";

    /**
     * All entries go into one editor and are committed together. A null context makes the call a
     * no-op, while a null map throws NullPointerException.
     */
    public static void write(Context context, Map<String, String> params) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            for (String key : params.keySet()) {
                editor.putString(key, params.get(key));
            }
            // commit() writes to storage on the calling thread and returns only when the write
            // finishes.
            editor.commit();
        }
    }

    public static void write(Context context, String key, String value) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void writeUser(Context context, UserBean d) {
        // A null d throws NullPointerException; the two keys are the same ones clearUser erases.
        write(context, "UID", d.getUid());
        write(context, "CODE", d.getCode());
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void writeInt(Context context, String key, int value) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void writeLong(Context context, String key, long value) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static String read(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sp.getString(key, null);
    }

    public static boolean readBoolean(Context context, String key) {
        // Missing keys read as false, and writeCar's IS_REPET check depends on this default.
        return readBoolean(context, key, false);
    }

    public static boolean readBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    public static int readInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void clearUser(Context context) {
        // Putting a null string removes the key from the file, rather than storing an empty value.
        write(context, "UID", null);
        write(context, "CODE", null);
    }


    /**
     * 只清除用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UNAME", null);
        params.put("UMONEY", null);
        write(context, params);
    }

    //写购物车
    public static void writeCar(Context context, String beanId,String num, String state) {
        if (null != context) {
         SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            List<CarBean> mData = new ArrayList<>();
            // readCar reads the same CAR_LIST key, so this is the list last saved by writeCar,
            // deleteCar or upCar.
            String data = readCar(context, CAR_LIST);
            System.out.println("------------读取data ："+data);
            if (data != null && !data.equals("")) {
                Type type = new TypeToken<List<CarBean> >(){}.getType();
                // Gson maps the JSON array back into CarBean objects; a malformed string throws
                // JsonSyntaxException.
                mData = new Gson().fromJson(data, type);
            }
            if (mData.size() != 0){
                for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId().equals(beanId)){
                    //商品重复，data更新num
                    mData.get(i).setNum(String.valueOf((Integer.parseInt( mData.get(i).getNum())+Integer.parseInt(num))));
                    // The match is recorded in the preferences file rather than in a local
                    // variable, and it is read back right after the loop.
                    writeBoolean(context,IS_REPET,true);
                    }
                }
                // The flag reads false only when no id matched, and then a new bean with the given
                // num and state is appended.
                if (!readBoolean(context,IS_REPET)){
                    CarBean bean = new CarBean();
                    bean.setId(beanId);
                    bean.setNum(num);
                    bean.setState(state);
                    mData.add(bean);
                    writeBoolean(context,IS_REPET,false);
                }else {
                    //商品重复，更新了num，需要把IS_REPET置为false
                    writeBoolean(context,IS_REPET,false);
                }
            } else {
                // An empty or absent list gets the new item directly, without consulting IS_REPET.
                CarBean bean = new CarBean();
                bean.setId(beanId);
                bean.setNum(num);
                bean.setState(state);
                mData.add(bean);
            }
                // CAR_NUM counts list entries, not summed quantities, and it is committed before
                // the new CAR_LIST value.
                writeInt(context, "CAR_NUM", mData.size());
                Gson gson = new Gson();
                String value = gson.toJson(mData);
            System.out.println("----------存 ："+value.trim());
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(CAR_LIST, value.trim());
                editor.commit();
        }
    }

    //删除购物车中的商品
    public static void deleteCar(Context context, String beanId) {
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            List<CarBean> mData = new ArrayList<>();
            String data = readCar(context, CAR_LIST);
            System.out.println("------------删除时读取data ："+data);
            if (data != null && !data.equals("")) {
                Type type = new TypeToken<List<CarBean> >(){}.getType();
                mData = new Gson().fromJson(data, type);
            }

            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId().equals(beanId)){
                    mData.remove(i);
                }
            }
            // CAR_NUM is rewritten even when nothing matched, so it stays equal to the size of the
            // saved list.
            writeInt(context, "CAR_NUM", mData.size());
            Gson gson = new Gson();
            String value = gson.toJson(mData);
            System.out.println("----------删除后存 ："+value.trim());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CAR_LIST, value.trim());
            editor.commit();
        }
    }

    /**
     * This is the same lookup as read, and it returns null when no cart has been saved.
     */
    public static String readCar(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static void upCar(Context context, List<CarBean>list) {
        // Replaces the whole saved list with the given one as JSON. CAR_NUM is not updated here.
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String value = gson.toJson(list);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CAR_LIST, value.trim());
        editor.commit();
        System.out.println("------------更新存："+value);

    }
}
