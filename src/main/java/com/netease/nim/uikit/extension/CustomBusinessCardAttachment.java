/*
 * Business-card message built on the SDK's FileAttachment. Besides the file fields path, md5, url,
 * size and ext, it carries the card's account, name, company, position, phone, email, address,
 * card number and version. The JSONObject constructor fills everything through load. toJson writes
 * the same keys back and wraps them through CustomAttachParser.packData as type
 * CustomChatBusinessCard. The key strings form the wire format shared by load and toJson, so
 * changing one breaks reading cards already sent.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomBusinessCardAttachment extends FileAttachment {

    private static final String KEY_PATH    = "path";
    private static final String KEY_MD5     = "md5";
    private static final String KEY_URL     = "url";
    private static final String KEY_EXT     = "ext";
    private static final String KEY_SIZE    = "size";

    private static final String KEY_WORK_HLVERSION  = "HLVersion";
    private static final String KEY_WORK_CARDNO     = "HLCardNo";
    /**
     * HLUserId is also the sender key at the outer level that packData adds. This copy sits inside
     * data, so the two do not clash.
     */
    private static final String KEY_WORK_ACCOUNT    = "HLUserId";
    private static final String KEY_WORK_NAME       = "HLTitle";
    private static final String KEY_WORK_COMPANY    = "HLCompany";
    private static final String KEY_WORK_POSITION   = "HLPosition";
    private static final String KEY_WORK_PHOME      = "HLPhone";
    private static final String KEY_WORK_EMAIL      = "HLEmail";
    private static final String KEY_WORK_LOCATION   = "HLAdress";
    //名片信息
    private String work_accout;
    private String work_company;
    private String work_position;
    private String work_phone;
    private String work_email;
    private String work_location;
    private String work_name;
    private long   work_cardno;
    private int    work_hlversion;


    public String getWork_position() {
        return work_position;
    }

    public void setWork_position(String work_position) {
        this.work_position = work_position;
    }

    public String getAccout() {
        return work_accout;
    }

    public void setAccout(String accout) {
        this.work_accout = accout;
    }

    public long getWork_cardno() {
        return work_cardno;
    }

    public void setWork_cardno(long work_cardno) {
        this.work_cardno = work_cardno;
    }

    public String getWork_company() {
        return work_company;
    }

    public void setWork_company(String work_company) {
        this.work_company = work_company;
    }

    public String getWork_phone() {
        return work_phone;
    }

    public void setWork_phone(String work_phone) {
        this.work_phone = work_phone;
    }

    public String getWork_email() {
        return work_email;
    }

    public void setWork_email(String work_email) {
        this.work_email = work_email;
    }

    public String getWork_location() {
        return work_location;
    }

    public void setWork_location(String work_location) {
        this.work_location = work_location;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public int getWork_hlversion() {
        return work_hlversion;
    }

    public void setWork_hlversion(int work_hlversion) {
        this.work_hlversion = work_hlversion;
    }

    /**
     * Leaves every field at its default, ready for setters before sending.
     */
    public CustomBusinessCardAttachment(){}

    /**
     * obj must not be null. load reads from it directly, and a null data from the parser throws
     * there, so parse returns null.
     */
    public CustomBusinessCardAttachment(JSONObject obj){
        load(obj);
    }

    @Override
    public String toJson(boolean send) {

        JSONObject obj = new JSONObject();
        try {
            //为空表示当前路径不是本地路径
            if (!send && !TextUtils.isEmpty(path)) {
                obj.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                obj.put(KEY_MD5, md5);
            }
            // url, ext and the card fields are put even when null. Fastjson leaves null values out
            // of the string by default.
            obj.put(KEY_URL, url);
            obj.put(KEY_SIZE, size);
            obj.put(KEY_EXT, extension);
            obj.put(KEY_WORK_ACCOUNT, work_accout);
            obj.put(KEY_WORK_COMPANY, work_company);
            obj.put(KEY_WORK_PHOME, work_phone);
            obj.put(KEY_WORK_EMAIL, work_email);
            obj.put(KEY_WORK_LOCATION, work_location);
            obj.put(KEY_WORK_NAME, work_name);
            obj.put(KEY_WORK_POSITION, work_position);
            obj.put(KEY_WORK_CARDNO, work_cardno);
            obj.put(KEY_WORK_HLVERSION, work_hlversion);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // packData also adds the current account and the type at the outer level.
        String content = CustomAttachParser.packData(CustomAttachmentType.CustomChatBusinessCard, obj);
        return content;
    }
    private void load(JSONObject obj) {

        path = obj.getString(KEY_PATH);
        md5 = obj.getString(KEY_MD5);
        url = obj.getString(KEY_URL);
        // A missing size becomes 0.
        size = obj.containsKey(KEY_SIZE) ? obj.getLong(KEY_SIZE) : 0;
        extension = obj.getString(KEY_EXT);
        work_accout = obj.getString(KEY_WORK_ACCOUNT);
        work_company = obj.getString(KEY_WORK_COMPANY);
        work_phone = obj.getString(KEY_WORK_PHOME);
        work_email = obj.getString(KEY_WORK_EMAIL);
        work_location = obj.getString(KEY_WORK_LOCATION);
        work_name = obj.getString(KEY_WORK_NAME);
        work_position = obj.getString(KEY_WORK_POSITION);
        // getLongValue and getIntValue return 0 for missing keys, so an older card without these
        // fields loads as card number 0 and version 0.
        work_cardno = obj.getLongValue(KEY_WORK_CARDNO);
        work_hlversion = obj.getIntValue(KEY_WORK_HLVERSION);
    }

}
