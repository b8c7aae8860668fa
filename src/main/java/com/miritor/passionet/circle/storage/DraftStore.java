/*
 * Persists one note draft in the private SharedPreferences file PREF_NAME through static helpers
 * that share a single preferences instance and editor, so init must run before any other call. put
 * and get map a key to a typed value: a null value removes the key, and the default value chooses
 * the type read back. saveDraft writes the fields of a SendNoteReq plus a topic name and the
 * picked image paths, storing the link and the paths as Gson JSON. restoreDraft reads them back
 * into a new SendNoteReq. Both do their work inside a task given to TaskExecutor and report
 * through their callbacks from within that task.
 */
package com.miritor.passionet.circle.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * store current edit note content to local
 */
public class DraftStore {

    /**
     * Only static members are used; no instances are made.
     */
    private DraftStore() {

    }

    public static final String PREF_NAME = "circle_draft";

    /**
     * store current input text
     */
    public static final String KEY_TEXT = "text";

    /**
     * store current location
     */
    public static final String KEY_LOCATION = "location";

    /**
     * store current anonymous nickname
     */
    public static final String KEY_PEN_NAME = "pen_name";

    /**
     * store current post link
     */
    public static final String KEY_LINK = "link";

    /**
     * store current post topic
     */
    public static final String KEY_TOPIC = "topic";

    /**
     * store current post with topic name
     */
    public static final String KEY_TOPIC_NAME = "topic_name";

    /**
     * store current post with album list images' path
     */
    public static final String KEY_ALBUM_LIST = "album_list";

    /**
     * store current post view scope
     */
    public static final String KEY_SCOPE = "scope";

    /**
     * store current longitude
     */
    public static final String KEY_LNG = "lng";

    /**
     * store current latitude
     */
    public static final String KEY_LAT = "lat";

    /**
     * Null until init; any helper called before it fails with a NullPointerException.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private RestoreCallback restoreCallback;
    private SaveCallback saveCallback;

    /**
     * should call first
     */
    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * clear all draft data
     */
    public static void clearAll() {
        // Runs in a task and uses apply, so the clear may finish after this method returns.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                editor.clear();
                editor.apply();
            }
        });
    }

    /**
     * commit writes synchronously before returning.
     */
    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * The value's runtime type picks the editor method; types without one, such as a Double, are
     * stored by toString, so 1.5 is saved as the String "1.5" and must be read back with a String
     * default. A null value removes the key instead.
     */
    public static void put(String key, Object object) {
        if (object != null) {
            if (object instanceof String) {
                editor.putString(key, (String) object);

            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);

            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);

            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);

            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);

            } else {
                editor.putString(key, object.toString());
            }
            // Each put commits on its own, so saveDraft performs one synchronous write per field.
            editor.commit();

        } else {
            remove(key);
        }
    }

    /**
     * The default's type decides which getter runs and what is returned; a default of any other
     * type, or null, returns null. Reading a key with a default whose type differs from the stored
     * value makes SharedPreferences throw ClassCastException.
     */
    public static Object get(String key, Object defaultObject) {

        if (defaultObject instanceof String) {
            String result = prefs.getString(key, (String) defaultObject);
            // An empty stored string counts as absent, so "" and a missing key both give the
            // default.
            return TextUtils.isEmpty(result) ? defaultObject : result;
        } else if(defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if(defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if(defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if(defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * Save current edit content to local
     */
    public static void saveDraft(final SendNoteReq sendNoteReq, final String topicName, final List<String> newAlbumList, final DraftStore.SaveCallback saveCallback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // restoreDraft reads these with a Float default and casts them to float, so they
                // round-trip only if stored as Float.
                put(KEY_LNG, sendNoteReq.getLng());
                put(KEY_LAT, sendNoteReq.getLat());

                LinkReq linkReq = sendNoteReq.getLink();

                // An empty string stands for no link; it is stored, not removed, and restore
                // treats it as absent.
                if (linkReq != null) {
                    String gsonLink = new Gson().toJson(linkReq);
                    put(KEY_LINK, gsonLink);
                } else {
                    put(KEY_LINK, "");
                }

                // Any of these that is null removes its key, so restore falls back to "".
                put(KEY_LOCATION, sendNoteReq.getLocation());
                put(KEY_PEN_NAME, sendNoteReq.getPenname());
                put(KEY_SCOPE, sendNoteReq.getScope());
                put(KEY_TEXT, sendNoteReq.getText());
                put(KEY_TOPIC_NAME, topicName);

                // As with the link, "" marks the absence of an album list.
                if (newAlbumList != null) {
                    String gsonNewAlbumList = new Gson().toJson(newAlbumList);
                    put(KEY_ALBUM_LIST, gsonNewAlbumList);
                } else {
                    put(KEY_ALBUM_LIST, "");
                }
                LogUtil.logDebug("SENDNOTEDRAFT", "sendNoteReq=" + sendNoteReq + "  topicName=" + topicName + "  newAlbumList" +newAlbumList);

                // Called after every field has been committed; the callback must not be null.
                saveCallback.onSaved();
            }
        });
    }

    /**
     * Restore current data from local
     */
    public static void restoreDraft(final DraftStore.RestoreCallback restoreCallback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Delivered as [0] the rebuilt SendNoteReq, [1] the album path list and [2] the
                // topic name.
                Object[] datas = new Object[3];

                SendNoteReq sendNoteReq = new SendNoteReq();

                // The cast unboxes the returned Float; a missing key gives 0.
                float lng = (float)get(DraftStore.KEY_LNG, 0F);
                float lat = (float)get(DraftStore.KEY_LAT, 0F);

                // restore link
                String gsonLink = (String)get(DraftStore.KEY_LINK, "");
                LinkReq linkReq = null;

                // Gson parsing is skipped for an empty or missing link, leaving linkReq null.
                if (!TextUtils.isEmpty(gsonLink)) {
                    linkReq = new Gson().fromJson(gsonLink, LinkReq.class);
                }

                String location = (String)get(DraftStore.KEY_LOCATION, "");
                String pen_name = (String)get(DraftStore.KEY_PEN_NAME, "");
                String scope = (String)get(DraftStore.KEY_SCOPE, "");
                String text = (String)get(DraftStore.KEY_TEXT, "");
                String topic = (String)get(DraftStore.KEY_TOPIC, "");
                String topicName = (String)get(DraftStore.KEY_TOPIC_NAME, "");

                /**
                 * restore album
                 */
                String gsonAlbum = (String)get(DraftStore.KEY_ALBUM_LIST, "");
                // A TypeToken carries the generic List<String> type, which a plain class literal
                // cannot express, so Gson builds a list of strings.
                Type typeList = new TypeToken<List<String>>(){}.getType();
                List<String> newAlbumList = null;
                // Gson returns null for an empty string, so a draft saved without an album list
                // restores it as null.
                newAlbumList = new Gson().fromJson(gsonAlbum, typeList);

                sendNoteReq.setLng(lng);
                sendNoteReq.setLat(lat);
                sendNoteReq.setLink(linkReq);
                sendNoteReq.setLocation(location);
                sendNoteReq.setPenname(pen_name);
                sendNoteReq.setScope(scope);
                sendNoteReq.setText(text);

                // puts to datas
                datas[0] = sendNoteReq;
                datas[1] = newAlbumList;
                datas[2] = topicName;

                LogUtil.logDebug("SENDNOTEDRAFT", "datas=" + datas + "  sendNoteReq=" + sendNoteReq + "  topicName=" + topicName + "  newAlbumList" +newAlbumList);

                // Invoked from inside the executor task after all fields are read.
                restoreCallback.onRestored(datas);
            }
        });
    }

    /**
     * Restore save content to edit
     */
    public interface RestoreCallback {

        /**
         * Restore save callback
         */
        void onRestored(Object[] datas);
    }

    /**
     * Save current content to local callback
     */
    public interface SaveCallback {
        void onSaved();
    }
}
