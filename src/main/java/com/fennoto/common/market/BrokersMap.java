/*
 * Keeps short and full broker names keyed by integer code, with separate maps for the zh_CN and
 * zh_TW scripts, plus sets recording which codes have been requested in each script. Every method
 * picks its map or set from GlobalUtil.language when called: 0 and 1 select zh_CN and 2 selects
 * zh_TW. For any other value, reads return null, false or an empty set, and writes change nothing.
 * One lazily created instance is shared through getInstance. Storing a name also marks its code as
 * requested, and the add...RequestedCode methods can mark a code before any name arrives, so
 * isSimpleRequested or isFullRequested can be checked before asking again.
 */
package com.fennoto.common.market;

import com.fennoto.common.market.service.GlobalUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 即时管家 "证券商"
 */
public class BrokersMap implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The one shared instance, created by the first getInstance call.
     */
    private static BrokersMap brokersMap;
    /**
     * These four sets are kept apart from the name maps so a code can count as requested while no
     * name is stored for it yet.
     */
    private Set<Integer> simpleRequestedCodeSet_zh_CN;
    private Set<Integer> simpleRequestedCodeSet_zh_TW;
    private Set<Integer> fullRequestedCodeSet_zh_CN;
    private Set<Integer> fullRequestedCodeSet_zh_TW;
    private Map<Integer, String> simpleBrokerMap_zh_CN;
    private Map<Integer, String> simpleBrokerMap_zh_Tw;
    private Map<Integer, String> fullNameSimpleChineseMap;
    private Map<Integer, String> fullNameTraditionalChineseMap;

    /**
     * Private, so instances come only from getInstance.
     */
    private BrokersMap() {
        this.simpleRequestedCodeSet_zh_CN = new HashSet<Integer>();
        this.simpleRequestedCodeSet_zh_TW = new HashSet<Integer>();
        this.fullRequestedCodeSet_zh_CN = new HashSet<Integer>();
        this.fullRequestedCodeSet_zh_TW = new HashSet<Integer>();

        this.simpleBrokerMap_zh_CN = new HashMap<Integer, String>();
        this.simpleBrokerMap_zh_Tw = new HashMap<Integer, String>();
        this.fullNameSimpleChineseMap = new HashMap<Integer, String>();
        this.fullNameTraditionalChineseMap = new HashMap<Integer, String>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BrokersMap getInstance() { 
        if (brokersMap == null) {
        	brokersMap = new BrokersMap();
        }
        return brokersMap;
    }

    public String getSimpleName(Integer brokerCode) {
        String brokerName = null;
        // The script is read on each call, so a name stored while the language is 2 cannot be
        // found after the language changes to 0 or 1.
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                brokerName = this.simpleBrokerMap_zh_CN.get(brokerCode);
                break;
            case 2:
                brokerName = this.simpleBrokerMap_zh_Tw.get(brokerCode);
                break;
            default:
                break;
        }
        return brokerName;
    }

    public String getFullName(Integer brokerCode) {
        String brokerName = null;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                brokerName = this.fullNameSimpleChineseMap.get(brokerCode);
                break;
            case 2:
                brokerName = this.fullNameTraditionalChineseMap.get(brokerCode);
                break;
            default:
                break;
        }
        return brokerName;
    }

    /**
     * Returns the previous short name for the code in the current script, or null. It also records
     * the code in that script's requested set, which ignores a code that is already present.
     */
    public String putSimpleName(Integer brokerCode, String brokerName) {
        String oldBrokerName = null;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                oldBrokerName = this.simpleBrokerMap_zh_CN.put(brokerCode, brokerName);
                this.simpleRequestedCodeSet_zh_CN.add(brokerCode);
                break;
            case 2:
                oldBrokerName = this.simpleBrokerMap_zh_Tw.put(brokerCode, brokerName);
                this.simpleRequestedCodeSet_zh_TW.add(brokerCode);
                break;
            default:
                break;
        }
        return oldBrokerName;
    }

    public String putFullName(Integer brokerCode, String brokerName) {
        String oldBrokerName = null;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                oldBrokerName = this.fullNameSimpleChineseMap.put(brokerCode, brokerName);
                this.fullRequestedCodeSet_zh_CN.add(brokerCode);
                break;
            case 2:
                oldBrokerName = this.fullNameTraditionalChineseMap.put(brokerCode, brokerName);
                this.fullRequestedCodeSet_zh_TW.add(brokerCode);
                break;
            default:
                break;
        }
        return oldBrokerName;
    }

    /**
     * For languages 0 to 2 this returns the map's live key view, so removing a key from it removes
     * that name too. For other languages it returns a new empty set tied to no map.
     */
    public Set<Integer> simpleNameMapKeySet() {
        Set<Integer> set;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                set = this.simpleBrokerMap_zh_CN.keySet();
                break;
            case 2:
                set = this.simpleBrokerMap_zh_Tw.keySet();
                break;
            default:
                set = new HashSet<Integer>();
                break;
        }
        return set;
    }

    public Set<Integer> fullNameMapKeySet() {
        Set<Integer> set;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                set = this.fullNameSimpleChineseMap.keySet();
                break;
            case 2:
                set = this.fullNameTraditionalChineseMap.keySet();
                break;
            default:
                set = new HashSet<Integer>();
                break;
        }
        return set;
    }

    /**
     * True only if addSimpleRequestedCode or putSimpleName recorded the code while the current
     * script was selected.
     */
    public boolean isSimpleRequested(Integer brokerCode) {
        boolean b;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                b = this.simpleRequestedCodeSet_zh_CN.contains(brokerCode);
                break;
            case 2:
                b = this.simpleRequestedCodeSet_zh_TW.contains(brokerCode);
                break;
            default:
            	b = false;
                break;
        }
        return b;
    }

    public boolean isFullRequested(Integer brokerCode) {
        boolean b;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                b = this.fullRequestedCodeSet_zh_CN.contains(brokerCode);
                break;
            case 2:
                b = this.fullRequestedCodeSet_zh_TW.contains(brokerCode);
                break;
            default:
            	b = false;
                break;
        }
        return b;
    }

    /**
     * Returns false both when the code was already marked and when the language is outside 0 to 2,
     * so false does not tell these cases apart.
     */
    public boolean addSimpleRequestedCode(Integer code) {
        boolean b;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                b = this.simpleRequestedCodeSet_zh_CN.add(code);
                break;
            case 2:
                b = this.simpleRequestedCodeSet_zh_TW.add(code);
                break;
            default:
            	b = false;
                break;
        }
        return b;
    }

    public boolean addFullRequestedCode(Integer code) {
        boolean b;
        switch (GlobalUtil.language) {
            case 0:
            case 1:
                b = this.fullRequestedCodeSet_zh_CN.add(code);
                break;
            case 2:
                b = this.fullRequestedCodeSet_zh_TW.add(code);
                break;
            default:
            	b = false;
                break;
        }
        return b;
    }

}
