/*
 * Builds a fixed-layout binary message: a two-byte code, a two-byte length, then the transaction
 * ID, device ID and timestamp, each cut or padded with NUL characters to 40, 50 and 14 characters.
 * Callers set the three strings, then call toStruct.
 */
package com.talletia.androidsdk.iptvclient.msgcenter.bean.struct;

import java.nio.ByteBuffer;

public class UnregisterAccessReq {
    short MsgCode = 0x0065;
    short MsgLen;
    //40
    String TransactionID;
    //50
    String DeviceID;
    //14
	String Timestamp;

    public short getTransactionIDLen() {
        return 40;
    }
	public String getTransactionID() {
		return TransactionID;
	}

	public void setTransactionID(String transactionID) {
		this.TransactionID = transactionID;
    }

    public short getDeviceIDLen() {
        return 50;
    }
    public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

    public short getTimestampLen() {
        return 14;
    }

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

    public byte[] toStruct(){
        // Sum is 40+50+14+2+2 = 108 bytes, and MsgLen counts the whole message, header included.
        int len = getTransactionIDLen()+getDeviceIDLen()+getTimestampLen()+2+2;
        ByteBuffer bb = ByteBuffer.allocate(len);
        // Set before writing so the header carries this length.
        this.MsgLen = Integer.valueOf(len).shortValue();
        // ByteBuffer writes big-endian by default.
        bb.putShort(MsgCode);
        bb.putShort(MsgLen);
        bb.put(getFilledValue(TransactionID,getTransactionIDLen()));
        bb.put(getFilledValue(DeviceID,getDeviceIDLen()));
        bb.put(getFilledValue(Timestamp,getTimestampLen()));
        return bb.array();
    }


    /**
     * A null value yields len NULs, and len of zero or less yields an empty array.
     */
    private byte[] getFilledValue(String val, int len) {
        if(len < 0 || len == 0){
            return new byte[0];
        }
        StringBuilder sb = new StringBuilder();
        int appendNum = len;
        if(val != null){
            appendNum = len - val.length();
            // For len 40, a 45-character value keeps its first 40 characters, while a 20-character
            // value gets 20 NULs appended.
            if(appendNum <= 0){
                sb.append(val.substring(0,len));
                return sb.toString().getBytes();
            }else{
                sb.append(val);
            }
        }
        for(int i = 0;i < appendNum;i++){
            sb.append('\0');
        }
        return sb.toString().getBytes();
    }
}
