/*
 * Holds the login and user-info reply: an envelope of status, msg and code around a list of
 * DataBean members, each with its identities. Every field is a plain property with a getter and
 * setter named after it, so the underscored token_id keeps the getter getToken_id. Reading the
 * member means taking the first element of data, so a null or empty list must be checked first.
 */
package com.zalnovan.utilslibrary.bean;

import java.util.List;

/**
 * 用户信息（登录和用户基本信息接口的返回）。status "success" marks a good answer; data[0] is the
 * member. DataBean is also what MainApp keeps (as JSON) for the logged-in user.
 */
public class UserBean {
    private String status;
    private String msg;
    /**
     * Kept as a String, unlike the Int code carried by request exceptions.
     */
    private String code;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing UserBean, as when the stored JSON
     * copy of the logged-in user is read back.
     */
    public static class DataBean {
        /**
         * status: "1" 已实名, "2" 未实名; token_id is the token sent with later requests.
         */
        private String memberId;
        /**
         * The underscore is also kept in the getter and setter names, unlike the camel-case names
         * of the other fields.
         */
        private String token_id;
        /**
         * A member can have several identities; see Identitys for the idType values and the check
         * flag.
         */
        private List<Identitys> identitys;
        private String avatar;
        private String name;
        private String nickName;
        private String mobile;
        private String address;
        private String deptName;
        private String account;
        /**
         * Not the same as the reply's own status: this one is the real-name flag, not "success".
         */
        private String status;
        private String ssex;
        /**
         * A single identity string kept beside the identitys list; nothing in this class keeps the
         * two in step.
         */
        private String identity;
        private String villageCode;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getToken_id() {
            return token_id;
        }

        public void setToken_id(String token_id) {
            this.token_id = token_id;
        }

        public List<Identitys> getIdentitys() {
            return identitys;
        }

        public void setIdentitys(List<Identitys> identitys) {
            this.identitys = identitys;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSsex() {
            return ssex;
        }

        public void setSsex(String ssex) {
            this.ssex = ssex;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getVillageCode() {
            return villageCode;
        }

        public void setVillageCode(String villageCode) {
            this.villageCode = villageCode;
        }
    }
}
