/*
 * Holds broker data keyed by broker code: a list of known codes, one name map per script and an
 * icon map. A language number selects the name map: 0 and 1 use the zh_CN map and 2 uses the zh_TW
 * map. Any other number makes reads return null and writes store nothing. Calls without a language
 * use GlobalUtil.language, so a name is found only while the setting matches the one used when it
 * was stored.
 */
package com.fennoto.common.market;

import com.fennoto.common.market.service.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//经纪人 信息
public class BrokersInfoMap {

    /**
     * Keeps codes in the order putName first saw them, with no duplicates and no removal; putIcon
     * never adds a code here.
     */
    private List<String> brokersCodeList; //经纪人Code列表
    private Map<String, String> brokersNameMap_zh_CN; //简体中经纪人Name[经纪人Code]
    private Map<String, String> brokersNameMap_zh_TW; //繁体中文 经纪人Name[经纪人Code]
    private Map<String, byte[]> brokersIconMap; //经纪人Image[经纪人Code]

    public BrokersInfoMap() {
        this.brokersCodeList = new ArrayList<String>();
        this.brokersNameMap_zh_CN = new HashMap<String, String>();
        this.brokersNameMap_zh_TW = new HashMap<String, String>();
        this.brokersIconMap = new HashMap<String, byte[]>();
    }

    public String getName(String brokerCode) {
        return getName(brokerCode, GlobalUtil.language);
    }

    /**
     * Returns null both for an unknown code and for a language outside 0 to 2.
     */
    public String getName(String brokerCode, int language) {
        String brokerName = null;
        switch (language) {
            case 0:
            case 1:
                brokerName = this.brokersNameMap_zh_CN.get(brokerCode);
                break;
            case 2:
                brokerName = this.brokersNameMap_zh_TW.get(brokerCode);
                break;
            default:
                break;
        }
        return brokerName;
    }

    public byte[] getIcon(String brokerCode) {
        return this.brokersIconMap.get(brokerCode);
    }

    public byte[] putIcon(String brokerCode, byte[] icon) {
        return this.brokersIconMap.put(brokerCode, icon);
    }

    public String putName(String brokerCode, String brokerName) {
        if (!brokersCodeList.contains(brokerCode)) {
            brokersCodeList.add(brokerCode);
        }
        return putName(brokerCode, brokerName, GlobalUtil.language);
    }

    /**
     * The code is registered even when the language matches no map, so the list can hold a code
     * that has no stored name.
     */
    public String putName(String brokerCode, String brokerName, int language) {
        if (!brokersCodeList.contains(brokerCode)) {
            brokersCodeList.add(brokerCode);
        }
        String oldBrokerName = null;
        switch (language) {
            case 0:
            case 1:
                oldBrokerName = this.brokersNameMap_zh_CN.put(brokerCode, brokerName);
                break;
            case 2:
                oldBrokerName = this.brokersNameMap_zh_TW.put(brokerCode, brokerName);
                break;
            default:
                break;
        }
        return oldBrokerName;
    }

    /**
     * Returns the field itself, so a caller's changes alter this object's record of codes.
     */
    public List<String> getBrokersCodeList() {
        return brokersCodeList;
    }

}
