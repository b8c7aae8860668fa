/*
 * Carries a chat-background response: a background type plus a list of background entries. Each
 * entry has a name, host, image paths, local path, download type, check flag and a progress value.
 * Entries are equal when name, host, path and thumbPath match. So the same entry is found in lists
 * and hash sets whatever its local path, download type, check flag or progress.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class ChatBgRes {

    /**
     * backgroundType : 0
     */

    private String backgroundType;
    /**
     * name : CUSTOM01
     * path : 15bbef766a2b408d93293ce7ee6076a7.png
     * thumbPath : 47df9502986a2bd6bd8c46325852dba5.png
     * localPath :
     * downloadType : 0
     * isCheck : 0
     */

    private List<BackgroudListBean> backgroudList;

    public String getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public List<BackgroudListBean> getBackgroudList() {
        return backgroudList;
    }

    public void setBackgroudList(List<BackgroudListBean> backgroudList) {
        this.backgroudList = backgroudList;
    }

    /**
     * A static nested bean, so instances can be made without a ChatBgRes; the no-argument
     * constructor leaves every field null and progress at 0.
     */
    public static class BackgroudListBean {
        private String name;
        private String host;
        private String path;
        private String thumbPath;
        private String localPath;
        private String downloadType;
        private String isCheck;
        private int progress;

        public BackgroudListBean() {
        }

        /**
         * Sets seven fields; progress is not a parameter, so it starts at 0 and changes only
         * through setProgress.
         */
        public BackgroudListBean(String name, String host, String path, String thumbPath, String localPath, String downloadType, String isCheck) {
            this.name = name;
            this.host = host;
            this.path = path;
            this.thumbPath = thumbPath;
            this.localPath = localPath;
            this.downloadType = downloadType;
            this.isCheck = isCheck;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof means an instance of a subclass is never equal
            // to a plain BackgroudListBean.
            if (o == null || getClass() != o.getClass()) return false;

            BackgroudListBean that = (BackgroudListBean) o;

            // Each check treats two nulls as equal and a null against a non-null as different;
            // localPath, downloadType, isCheck and progress are left out, so beans that differ
            // only there are equal.
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (host != null ? !host.equals(that.host) : that.host != null) return false;
            if (path != null ? !path.equals(that.path) : that.path != null) return false;
            return thumbPath != null ? thumbPath.equals(that.thumbPath) : that.thumbPath == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal beans get the same hash.
            // A null field adds 0, so all four null gives 0. With name "a" and the rest null, 97
            // is multiplied by 31 three times, giving 2889727.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (host != null ? host.hashCode() : 0);
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (thumbPath != null ? thumbPath.hashCode() : 0);
            return result;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
