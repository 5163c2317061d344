package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.List;

/**
 * A header of the transfer lists: its name, type (which list it is), the free space shown beside
 * it and the transfers under it.
 */
public class TransferGroup {

    private String groupName;
    private int type;
    private String freeSpace;
    private List<Transfer> transferList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }

    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        this.transferList = transferList;
    }
}
