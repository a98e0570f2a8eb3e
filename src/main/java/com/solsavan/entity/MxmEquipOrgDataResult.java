/*
 * Serializable holder of two int counts, employees and organizations, each 0 until set; the
 * accessors store and return the values unchanged.
 */
package com.solsavan.entity;

import java.io.Serializable;

public class MxmEquipOrgDataResult implements Serializable {
    private int empCount;
    private int orgCount;

    public int getEmpCount() {
        return empCount;
    }

    public void setEmpCount(int empCount) {
        this.empCount = empCount;
    }

    public int getOrgCount() {
        return orgCount;
    }

    public void setOrgCount(int orgCount) {
        this.orgCount = orgCount;
    }
}
