package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * Progress of a folder operation on the box (10413): task id, type ("0" delete, "1" copy, ...),
 * files done and total.
 */
public class FolderopInfo {

    private String taskId;
    private String type;
    private int currentSum;
    private int sum;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCurrentSum() {
        return currentSum;
    }

    public void setCurrentSum(int currentSum) {
        this.currentSum = currentSum;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
