/*
 * Helper methods for the client, all static and stateless: they check a column code against a
 * comma-separated prefix list from portal properties, read init-file and portal settings, pull one
 * string out of a JSON array, align and show a TextView by text width, validate input against
 * ClientConst.STR_INPUT_REGULAR, find the lowest set bit of a level mask, trim a mix number, build
 * request URLs with the {frame} placeholder filled in, and join a list with commas. Lookups that
 * fail come back as "" rather than null.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.nativesdk.AccessLocalInfo;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseClientUtil
{
    private static final String LOG_TAG = "BaseClientUtil";
    
    /**
     * 判断栏目是否属于指定栏目类型
     * @param strColumnCode 栏目编码
     * @param strColumnType 获取指定栏目配置的portal 配置名称
     * @return
     */
    public static boolean IsAttributeToOneColumnType(String strColumnCode, String strColumnType)
    {
        boolean bResult = false;
        
        //strColumnType is null,return false
        if (strColumnType == null || StringUtil.isEmptyString(strColumnType))
        {
            return bResult;
        }
        
        //strColumnCode is null,return false
        if (strColumnCode == null || StringUtil.isEmptyString(strColumnCode))
        {
            return bResult;
        }
        
        //get column code list from portal
        String strColumnCodeList = AccessLocalInfo.getPortalPropertyValueDirectly(strColumnType);
        
        //column code list is null,return false
        if (strColumnCodeList == null || StringUtil.isEmptyString(strColumnCodeList))
        {
            return bResult;
        }
        
        // The portal value is a comma-separated list of code prefixes, for example "02,05".
        String[] strColumnArray = strColumnCodeList.split(",");
        
        for (int i = 0; i < strColumnArray.length; i++)
        {
            // Empty entries must be skipped: every string starts with "", so an empty entry such
            // as the middle of "02,,05" would match any column code.
            if (strColumnArray[i] == null || StringUtil.isEmptyString(strColumnArray[i]))
            {
                continue;
            }    
            // The match is by prefix, not equality. Code "0203" against "02,05" matches "02" and
            // returns true; "0603" matches nothing and returns false.
            if (strColumnCode.startsWith(strColumnArray[i]))
            {
                bResult = true;
                break;
            }
        }        
        return bResult;
    }
    
    /**
     * 从初始化文件中获取配置项
     *
     * @return String        配置项的值
     */
    public static String getIptvClientInitConfig(String strConfigName)
    {
        String strConfigValue = "";
        // An empty name is only logged, so the method returns "" without reading the init file.
        if (StringUtil.isEmptyString(strConfigName))
        {
            LogEx.w(LOG_TAG, "strConfigName is null");
            
        }
        else
        {
            strConfigValue = ConfigMgr.readPropertie(strConfigName);
        }
        return strConfigValue;
    }
    
    /**
     * 获取终端接口配置项内容信息
     *
     * @param strConfigName
     * @return String
     */
    public static String getPortalConfig(String strConfigName)
    {
        String strValue = "";
        if (StringUtil.isEmptyString(strConfigName))
        {
            LogEx.w(LOG_TAG, "strConfigName is null!");
        }
        else
        {
            LogEx.d(LOG_TAG, "strConfigName = " + strConfigName);
            strValue = AccessLocalInfo.getPortalPropertyValueDirectly(strConfigName);
            // A missing portal property becomes "", so callers can test with isEmptyString instead
            // of checking for null.
            if (strValue == null)
            {
                LogEx.w(LOG_TAG, "get columncode failed,strConfigName:" + strConfigName);
                strValue = "";
            }
            else
            {
                LogEx.d(LOG_TAG, "strValue = " + strValue);
            }
        }
        return strValue;
    }
    
    /**
     * Returns the element at iPos of the array under strKey, or "" when the key is empty, the
     * index is at or past the end, or the lookup throws JSONException. Only JSONException is
     * caught, so a null jsonobject is not handled here.
     */
    public static String getValueFromJSONArray(JSONObject jsonobject, String strKey, int iPos)
    {
        String strValue = "";
        if (!StringUtil.isEmptyString(strKey))
        {
            try
            {
                JSONArray jsonArray = jsonobject.getJSONArray(strKey);                                         
                
                if (jsonArray.length() > iPos)
                {
                    strValue = jsonobject.getJSONArray(strKey).getString(iPos);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogEx.w(LOG_TAG, "Failed to parse json, JSONException:" + e);
            }
        }
        return strValue;
    }
    
    /**
     * 调整标题显示位置（文字宽度小于控件宽度时居中，否则靠起始位置）
     *
     * @param txtview
     */
    public static void setTextViewGravity(TextView txtview)
    {
        // getWidth is 0 until the view is laid out, so a call made before layout always ends with
        // START gravity.
        float ftxtViewWith = txtview.getWidth();
        float ftxtWidth = 0;
        
        Paint paint = txtview.getPaint();
        
        if (paint != null)
        {
            ftxtWidth = paint.measureText(String.valueOf(txtview.getText()));
        }
        
        LogEx.d(LOG_TAG, txtview.getText() + ", ftxtWidth=" + ftxtWidth  + ", ftxtViewWith=" + ftxtViewWith);
        // Text narrower than the view is centred. Text 80 px wide in a 120 px view gets CENTER; at
        // 120 px or more it gets START.
        if (ftxtWidth < ftxtViewWith)
        {
            txtview.setGravity(Gravity.CENTER);
        }
        else
        {
            txtview.setGravity(Gravity.START);
        }
        txtview.setVisibility(View.VISIBLE);
    }
    
    /**
     * Null returns true. Because the pattern uses '*', "" also passes. "abc_1" passes and "a-b"
     * fails.
     */
    public static boolean checkInputIsLegal(String strInput)
    {
        if (strInput == null)
        {
            return true;
        }
        else
        {
            return strInput.matches(ClientConst.STR_INPUT_REGULAR);
        }
    }
    /**
     * 返回最低位的1所代表的级别值（2的幂），resource为0时返回-1
     * 
     * @param resource
     * @return
     */
    public static int getMaxLimitLevel (int resource)
    {
        int iLevel = -1;
        if (resource == 0)
        {
            return iLevel;
        }
        
        // For a negative input, toBinaryString gives all 32 two's-complement bits, so the scan
        // below still finds the lowest set bit.
        String result = Integer.toBinaryString(resource);
        LogEx.d(LOG_TAG, "result : " + result);
        if (!StringUtil.isEmptyString(result))
        {
            int iIndex = result.length() - 1;
            int count = 0;
            
            while(iIndex >= 0)
            {
                char ch = result.charAt(iIndex);
                LogEx.d(LOG_TAG, "ch : " + ch);
                if (ch == '1')
                {
                    // count is the position of the lowest '1' counted from the right. For 12
                    // ("1100") the loop stops at index 1, count = 4 - 1 - 1 = 2, and the method
                    // returns 4.
                    count = result.length() - iIndex - 1;
                    break;
                }
                iIndex--;
            }
            LogEx.d(LOG_TAG, "count : " + (int)Math.pow(2, count));
            // For Integer.MIN_VALUE, count is 31 and the double 2^31 narrows to Integer.MAX_VALUE.
            return (int)Math.pow(2, count);
        }
        
        
        return iLevel;
    }    
    
    
    /**
     * Keeps at most the first three characters: "00123" becomes "001", and "01" is returned
     * unchanged. A null mixNo throws on length().
     */
    public static String cutMixNo(String mixNo)
    {
        String cutMixno = mixNo;
        if (mixNo.length() > 3)
        {
            cutMixno = mixNo.substring(0, 3);
        }
        return cutMixno;
    }
    
    /**
     * 获取请求的URL
     *
     * @param iMsgReqCode
     * @return
     */
    public static String getReqConfigUrl(int iMsgReqCode)
    {
        String strUrl = "";
        // The request configuration is looked up by the decimal string of the message code, for
        // example 1001 looks up "1001".
        ClientRequest cRequestConfig = RequestConfigParser.getInstance().getRequestCofig(String.valueOf(iMsgReqCode));
        
        strUrl = cRequestConfig.getServerUrl();
        if (StringUtil.isEmptyString(strUrl))
        {
            LogEx.w(LOG_TAG, "iMsgReqCode:" + iMsgReqCode + " url not config.");
            strUrl = "";
        }
        else if (strUrl.contains(ClientConst.STR_FRAME_KEY))
        {
            String strFrame = AccessLocalInfo.getUserInfoValueDirectly("StypeUrl");
            if (!StringUtil.isEmptyString(strFrame))
            {
                strUrl = strUrl.replace(ClientConst.STR_FRAME_KEY, strFrame);
            }
        }
        
        return strUrl;
    }
    
    /**
     * Description: [获取fields字符串]
     * @param list
     * @return  String
     */
    public static String getFieldString(List<String> list)
    {
        String strFieldString = "";
        if (list != null && list.size() > 0)
        {
            StringBuffer sbFieldString = new StringBuffer();
            for (int i = 0; i < list.size(); ++i)
            {
                // Whether to add a comma depends on the buffer's length, not the index.
                // ["a","b","c"] gives "a,b,c", but ["","b"] gives "b", with no leading comma.
                if (sbFieldString.length() > 0)
                {
                    sbFieldString.append(",");
                    sbFieldString.append(list.get(i));
                }
                else
                {
                    sbFieldString.append(list.get(i));
                }
            }
            strFieldString= sbFieldString.toString();
        }
        return strFieldString;
    }
}
