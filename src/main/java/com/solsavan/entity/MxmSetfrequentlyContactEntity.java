/*
 * Write-only holder of an employee ID and a status; the status carries the MxmYNState annotation
 * on both its field and its setter.
 */
package com.solsavan.entity;

public class MxmSetfrequentlyContactEntity {
    //要设置或取消为常用联系人的员工ID
    private String empId;
    //更新时用的开关标识
    private @MxmYNState String status;

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setStatus(@MxmYNState String status) {
        this.status = status;
    }
}
