/*
 * Models a response in three levels: the top object holds a message, a request id, a code and a
 * wrapper bean; the wrapper holds a list; and each list entry holds four vendor strings. Reaching
 * an entry takes getVendorConfigDTOs().getVendorConfigDTO().get(i), and each step can yield null
 * when that part was never set. There are only plain getters and setters, with no validation.
 */
package com.miritor.passionet.mvp.model.response;

import java.util.List;

public class ResVendorConfigDTOs {

    /**
     * Field names keep their leading capitals, and each getter and setter repeats the same
     * spelling after its get or set prefix.
     */
    private VendorConfigDTOsBean VendorConfigDTOs;
    private String Message;
    private String RequestId;
    private String Code;

    public VendorConfigDTOsBean getVendorConfigDTOs() {
        return VendorConfigDTOs;
    }

    public void setVendorConfigDTOs(VendorConfigDTOsBean VendorConfigDTOs) {
        this.VendorConfigDTOs = VendorConfigDTOs;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public static class VendorConfigDTOsBean {
        /**
         * Stored as given; an empty list and a null list are different states here, so callers
         * should check for both.
         */
        private List<VendorConfigDTOBean> VendorConfigDTO;

        public List<VendorConfigDTOBean> getVendorConfigDTO() {
            return VendorConfigDTO;
        }

        public void setVendorConfigDTO(List<VendorConfigDTOBean> VendorConfigDTO) {
            this.VendorConfigDTO = VendorConfigDTO;
        }

        public static class VendorConfigDTOBean {

            /**
             * None of the four values is required or checked, and an unset one reads back as null.
             */
            private String VendorAccessSecret;
            private String VendorKey;
            private String KeyParam;
            private String VendorAccessId;

            public String getVendorAccessSecret() {
                return VendorAccessSecret;
            }

            public void setVendorAccessSecret(String VendorAccessSecret) {
                this.VendorAccessSecret = VendorAccessSecret;
            }

            public String getVendorKey() {
                return VendorKey;
            }

            public void setVendorKey(String VendorKey) {
                this.VendorKey = VendorKey;
            }

            public String getKeyParam() {
                return KeyParam;
            }

            public void setKeyParam(String KeyParam) {
                this.KeyParam = KeyParam;
            }

            public String getVendorAccessId() {
                return VendorAccessId;
            }

            public void setVendorAccessId(String VendorAccessId) {
                this.VendorAccessId = VendorAccessId;
            }
        }
    }
}
