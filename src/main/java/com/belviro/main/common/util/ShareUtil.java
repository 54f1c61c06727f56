/*
 * Stores app settings in one SharedPreferences file through a singleton that is created on first
 * use. The primitive getters return fixed defaults ("" or 0) when a key is absent. Writes use
 * apply, so they return before the data reaches disk. Objects and lists are Java-serialized,
 * Base64-encoded and stored as string entries, so getObject and getDataList only understand values
 * written by saveObject or saveDataList. Every call reads BbcApplication.context, so that field
 * must be set before the first call.
 */
package com.belviro.main.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belviro.main.BbcApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置存储（SharedPreferences）。对象和列表以 Java 序列化后 Base64 保存。
 * 需在 BbcApplication.context 赋值后使用。
 */
public class ShareUtil {

    private static final String SP_NAME = "bbc_config";

    private static ShareUtil instance;

    private ShareUtil() {
    }

    /**
     * synchronized so that two threads calling at once cannot each create an instance; the
     * instance itself holds no state.
     */
    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept in a field, so the singleton never holds a context
     * reference.
     */
    private SharedPreferences sp() {
        return BbcApplication.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回 ""
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * 未保存时返回 0
     */
    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * 未保存时返回 0
     */
    public Long getLong(String key) {
        // The result is boxed but unboxes to long automatically. A missing key and a stored 0
        // return the same value.
        return sp().getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void deleteConfig(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * 保存可序列化对象
     */
    public void saveObject(String key, Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // If object is not Serializable, writeObject throws NotSerializableException, which is an
        // IOException, and nothing is saved.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        // Closing flushes the object stream's buffered bytes into bos; reading the array before
        // this could leave out its end. NO_WRAP keeps the Base64 text on one line.
        oos.close();
        sp().edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * 读取 saveObject 保存的对象；不存在或无法读取时返回 null
     */
    public Object getObject(String key) {
        // A null default, rather than "", lets an absent key be told apart; a stored empty string
        // is also treated as nothing saved.
        String str = sp().getString(key, null);
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // Every failure here gives null instead of throwing: bad Base64
            // (IllegalArgumentException), a corrupt stream, or a class that cannot be found.
            return null;
        }
    }

    /**
     * 保存列表（元素需可序列化）
     */
    public <T> void saveDataList(String key, List<T> list) {
        try {
            // The copy makes the stored value a serializable ArrayList whatever List type the
            // caller passes. Its elements must still be serializable; otherwise the failure is
            // only logged.
            saveObject(key, new ArrayList<T>(list));
        } catch (IOException e) {
            LogTrace.trace("saveDataList " + key + " failed: " + e.getMessage());
        }
    }

    /**
     * 读取 saveDataList 保存的列表；不存在时返回 null，类型不符的元素跳过
     */
    public <T> List<T> getDataList(String key, Class<T> clazz) {
        Object object = getObject(key);
        // This also covers a missing key, because null is not an instance of List.
        if (!(object instanceof List)) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (Object item : (List<?>) object) {
            // Elements of other types are dropped. For example, a stored list holding a String and
            // an Integer, read with String.class, returns only the String. A stored empty list
            // returns an empty list, not null.
            if (clazz.isInstance(item)) {
                result.add(clazz.cast(item));
            }
        }
        return result;
    }
}
