// Stand-in for the project's UI kit class com.netease.nim.uikit.common.collection.model.CollectionCustom: a favourite of a custom message (its text, and the attachment's data when kept).
package com.netease.nim.uikit.common.collection.model;

public class CollectionCustom {

    public String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String HLContent;

        public String getHLContent() {
            return HLContent;
        }
    }
}
