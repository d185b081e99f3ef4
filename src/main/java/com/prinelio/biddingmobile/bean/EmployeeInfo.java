/*
 * Holds one employee record: id, name, identity number, last modified time and three integer
 * counters for performance, credit and involved projects. Each field is a plain value with a
 * getter and setter. Integers default to zero and strings to null when unset.
 */
package com.prinelio.biddingmobile.bean;

/**
 * LastModifyTime string 上次修改时间
 * Name string 姓名
 * Performance int 业绩
 */
public class EmployeeInfo {
    private String Id;
    private String LastModifyTime;
    private String Name;
    private int Performance;
    /**
     * IdNo, Credit and InvolvedProject have no entry in the class Javadoc. Credit and
     * InvolvedProject are ints, so they cannot hold fractional values.
     */
    private String IdNo;
    private int Credit;
    private int InvolvedProject;

    public int getCredit() {
        return Credit;
    }

    public String getId() {
        return Id;
    }

    public String getIdNo() {
        return IdNo;
    }

    public int getInvolvedProject() {
        return InvolvedProject;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public String getName() {
        return Name;
    }

    public int getPerformance() {
        return Performance;
    }

    public void setCredit(int credit) {
        Credit = credit;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIdNo(String idNo) {
        IdNo = idNo;
    }

    public void setInvolvedProject(int involvedProject) {
        InvolvedProject = involvedProject;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPerformance(int performance) {
        Performance = performance;
    }
}
