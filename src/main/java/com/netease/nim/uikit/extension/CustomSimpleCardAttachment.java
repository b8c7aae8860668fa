/*
 * Carries a business-card style contact (account, phone, name, card number, version) as a
 * file-style chat attachment and converts it to and from JSON. The JSONObject constructor fills
 * the fields through load, and toJson writes the inherited file fields plus the card fields before
 * passing them to CustomAttachParser.packData with type number 15. Absent strings load as null,
 * while the card number and version load as 0, so a missing value can't be told apart from a real
 * zero.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomSimpleCardAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_WORK_ACCOUNT = "HLUserId";
    private static final String KEY_WORK_PHOME = "HLPhone";
    private static final String KEY_WORK_NAME = "HLTitle";
    private static final String KEY_WORK_CARDNO = "HLCardNo";
    private static final String KEY_WORK_HLVERSION = "HLVersion";
    private String work_accout;
    private String work_phone;
    private String work_name;
    /**
     * Card number and version are primitives, so a card built with the no-argument constructor
     * holds 0 for both until the setters run.
     */
    private long work_cardno;
    private int work_hlversion;
    public String getAccout() {
        return work_accout;
    }

    public void setAccout(String work_accout) {
        this.work_accout = work_accout;
    }
    public long getWork_cardno() {
        return work_cardno;
    }

    public void setWork_cardno(long work_cardno) {
        this.work_cardno = work_cardno;
    }

    public String getWork_phone() {
        return work_phone;
    }

    public void setWork_phone(String work_phone) {
        this.work_phone = work_phone;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public CustomSimpleCardAttachment() {
    }

    public CustomSimpleCardAttachment(JSONObject data) {
        load(data);
    }

    public int getWork_hlversion() {
        return work_hlversion;
    }

    public void setWork_hlversion(int work_hlversion) {
        this.work_hlversion = work_hlversion;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // Only the form built with send false carries the local path, and md5 is skipped when
            // it is empty.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_WORK_ACCOUNT, work_accout);
            data.put(KEY_WORK_PHOME, work_phone);
            data.put(KEY_WORK_NAME, work_name);
            data.put(KEY_WORK_CARDNO, work_cardno);
            data.put(KEY_WORK_HLVERSION, work_hlversion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(15, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        work_accout = data.getString(KEY_WORK_ACCOUNT);
        work_phone = data.getString(KEY_WORK_PHOME);
        work_name = data.getString(KEY_WORK_NAME);
        // getLongValue and getIntValue return 0 for a missing key instead of throwing; for
        // example, a payload without HLCardNo loads work_cardno as 0.
        work_cardno = data.getLongValue(KEY_WORK_CARDNO);
        work_hlversion = data.getIntValue(KEY_WORK_HLVERSION);
    }
}
