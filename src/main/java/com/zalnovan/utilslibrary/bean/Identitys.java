/*
 * Bean for one identity in a member's identitys list: its type, department and village names, plus
 * the check flag used when picking a role.
 */
package com.zalnovan.utilslibrary.bean;

/**
 * 用户的一个身份。idType "1" 村民/工作人员, "2" 管理人员; check marks the one picked in the role list
 * (read as check and as isCheck).
 */
public class Identitys {
    private String idType;
    private String deptName;
    private String deptVillageName;
    /**
     * false by default, so no identity starts out picked.
     */
    private boolean check;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptVillageName() {
        return deptVillageName;
    }

    public void setDeptVillageName(String deptVillageName) {
        this.deptVillageName = deptVillageName;
    }

    public boolean getCheck() {
        return check;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
