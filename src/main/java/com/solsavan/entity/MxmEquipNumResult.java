/*
 * Serializable holder of counts for one region or title, plus a name, an int type code and a
 * latitude/longitude pair; every value is reached through a plain getter and setter that store and
 * return it unchanged. The counts come in two kinds: int fields, which read 0 until set, and
 * String fields, which read null until set and must be parsed before any arithmetic. No field is
 * derived from another, so totals and subtotals are whatever the producer supplied.
 */
package com.solsavan.entity;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so Java serialization writes the whole object without
 * extra hooks.
 */
public class MxmEquipNumResult implements Serializable {
    /**
     * A count held as text, unlike the int offHallTypeNumber; null rather than 0 means it was
     * never set.
     */
    private String hallTypeOffNumber;//停机厅店
    /**
     * Free text label; nothing in the class ties it to proName or type.
     */
    private String title;
    //百度坐标
    private double lat;
    /**
     * lat and lng are primitive doubles, so a position that was never set reads as 0.0 for both
     * rather than null.
     */
    private double lng;
    /**
     * Stored as given; the class defines no values for it.
     */
    private int type;
    /**
     * The three hall counts are independent ints: hallTypeNumber is not computed from
     * onHallTypeNumber plus offHallTypeNumber, so 10 online and 3 offline may arrive with any
     * total.
     */
    private int onHallTypeNumber;//上线营业厅
    private int offHallTypeNumber;//下线营业厅
    private int hallTypeNumber;//营业厅总数
    private String proName;//省份
    /**
     * count and total sit side by side, and no link between them is enforced.
     */
    private int count;
    private int total;
    /**
     * The online, offline and fault counts are independent, and nothing checks that they add up to
     * total.
     */
    private int onLineNum;//在线
    private int offLineNum;//离线
    private int warningNum;//故障
    private int offStock;//库存订单
    private int offWay;//在途订单
    private int offTurned;//已转采订单
    /**
     * Three alarm counts kept apart from warningNum, which is not computed as their sum here.
     */
    private int warningInventory;//库存设备告警
    private int warningEquipment;//设备故障告警
    private int warningAbnorma;//设备异常告警
    /**
     * activateNum and unActivate are ints, while the similarly named onActivateNumber and
     * onUnActivateNum below are Strings; the two sets are stored independently.
     */
    private int activateNum;//激活
    private int unActivate;//未激活
    /**
     * From here down to otherCLNumber the counts are Strings, so a value may be null or
     * non-numeric text. Callers must parse it before summing; for example, Integer.parseInt("12")
     * gives 12.
     */
    private String hallTypeOnNumber;//上线店厅
    private String onUnActivateNum;//未激活
    private String onActivateNumber;//激活
    private String onNoInUseNum;//在线停用
    private String onExpiredNumber;//过保售保

    /**
     * Chain counts held as text; the class gives their suffixes no meaning.
     */
    private String chainNumber;
    private String chainCXNumber;
    private String chainWayNumber;
    private String chainHGNumber;
    private String chainBLNumber;

    private String errorLXSaleNumber;//连续3个月以上维修售保
    private String errorWZSaleNumber;//无照售保

    private String errorLLSaleNumber;//流量售保

    /**
     * errorNumber is a separate text field, not the sum of the three error counts above it.
     */
    private String errorNumber;

    private String otherGZNumber;//故障下线

    private String otherSaleNumber;//售保下线

    private String otherJZNumber;//局长下线

    private String otheroffZCNumber;//资产系统总数

    /**
     * otherNumber (String) and otherNum (int, below) are distinct fields with distinct accessors;
     * setting one leaves the other unchanged.
     */
    private String otherNumber;
    private String otherZLNumber;

    private String otherCLNumber;

    /**
     * From here on the counters are ints again and default to 0.
     */
    private int otherNum;
    private int custLineNum;//客户停机
    /**
     * Each restart-alarm window is its own field, so the class does not require the ten-day value
     * to include the five-day one.
     */
    private int oneWarningNum;//一天内多次重启告警数
    private int fiveWarningNum;//5天内多次重启告警数
    private int tenWarningNum;//10天内
    private int twelveTimeWarningNum;//12次以上重启告警数

    /**
     * Donation, rental and sale alarm counts are separate ints, and no sum of them is computed
     * here.
     */
    private int donationWarningNum;//捐设备告警数
    private int rentWarningNum;//租设备告警数

    private int saleWarningNum;//售设备告警数

    /**
     * More alarm and offline counters; otherWarning and otherWarningNum are two different fields.
     */
    private int trafficWarning;
    private int linkWarning;
    private int otherWarning;
    private int offOther;
    private int offNew;
    private int otherAbroadNum;
    private int otherTSNumber;

    private int otherWarningNum;//其他

    /**
     * Setters accept any value, including null for the String counts and negative numbers for the
     * ints, with no validation and no side effects.
     */
    public String getHallTypeOffNumber() {
        return hallTypeOffNumber;
    }

    public void setHallTypeOffNumber(String hallTypeOffNumber) {
        this.hallTypeOffNumber = hallTypeOffNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Getters return the primitive directly, so a count or position that is absent cannot be told
     * apart from 0 by reading it.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOnHallTypeNumber() {
        return onHallTypeNumber;
    }

    public void setOnHallTypeNumber(int onHallTypeNumber) {
        this.onHallTypeNumber = onHallTypeNumber;
    }

    public int getOffHallTypeNumber() {
        return offHallTypeNumber;
    }

    public void setOffHallTypeNumber(int offHallTypeNumber) {
        this.offHallTypeNumber = offHallTypeNumber;
    }

    public int getHallTypeNumber() {
        return hallTypeNumber;
    }

    public void setHallTypeNumber(int hallTypeNumber) {
        this.hallTypeNumber = hallTypeNumber;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(int onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getOffLineNum() {
        return offLineNum;
    }

    public void setOffLineNum(int offLineNum) {
        this.offLineNum = offLineNum;
    }

    public int getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(int warningNum) {
        this.warningNum = warningNum;
    }

    public int getOffStock() {
        return offStock;
    }

    public void setOffStock(int offStock) {
        this.offStock = offStock;
    }

    public int getOffWay() {
        return offWay;
    }

    public void setOffWay(int offWay) {
        this.offWay = offWay;
    }

    public int getOffTurned() {
        return offTurned;
    }

    public void setOffTurned(int offTurned) {
        this.offTurned = offTurned;
    }

    public int getWarningInventory() {
        return warningInventory;
    }

    public void setWarningInventory(int warningInventory) {
        this.warningInventory = warningInventory;
    }

    public int getWarningEquipment() {
        return warningEquipment;
    }

    public void setWarningEquipment(int warningEquipment) {
        this.warningEquipment = warningEquipment;
    }

    /**
     * getWarningAbnorma and setWarningAbnorma match the field name exactly, so the property name
     * seen through the accessors is warningAbnorma.
     */
    public int getWarningAbnorma() {
        return warningAbnorma;
    }

    public void setWarningAbnorma(int warningAbnorma) {
        this.warningAbnorma = warningAbnorma;
    }

    public int getActivateNum() {
        return activateNum;
    }

    public void setActivateNum(int activateNum) {
        this.activateNum = activateNum;
    }

    /**
     * getUnActivate pairs with the field unActivate while activateNum uses the Num suffix; the two
     * names follow different patterns.
     */
    public int getUnActivate() {
        return unActivate;
    }

    public void setUnActivate(int unActivate) {
        this.unActivate = unActivate;
    }

    public int getCustLineNum() {
        return custLineNum;
    }

    public void setCustLineNum(int custLineNum) {
        this.custLineNum = custLineNum;
    }

    public int getOneWarningNum() {
        return oneWarningNum;
    }

    public void setOneWarningNum(int oneWarningNum) {
        this.oneWarningNum = oneWarningNum;
    }

    public int getFiveWarningNum() {
        return fiveWarningNum;
    }

    public void setFiveWarningNum(int fiveWarningNum) {
        this.fiveWarningNum = fiveWarningNum;
    }

    public int getTenWarningNum() {
        return tenWarningNum;
    }

    public void setTenWarningNum(int tenWarningNum) {
        this.tenWarningNum = tenWarningNum;
    }

    public int getTwelveTimeWarningNum() {
        return twelveTimeWarningNum;
    }

    public void setTwelveTimeWarningNum(int twelveTimeWarningNum) {
        this.twelveTimeWarningNum = twelveTimeWarningNum;
    }

    public int getDonationWarningNum() {
        return donationWarningNum;
    }

    public void setDonationWarningNum(int donationWarningNum) {
        this.donationWarningNum = donationWarningNum;
    }

    public int getRentWarningNum() {
        return rentWarningNum;
    }

    public void setRentWarningNum(int rentWarningNum) {
        this.rentWarningNum = rentWarningNum;
    }

    public int getSaleWarningNum() {
        return saleWarningNum;
    }

    public void setSaleWarningNum(int saleWarningNum) {
        this.saleWarningNum = saleWarningNum;
    }

    /**
     * getOtherNum returns the int otherNum, not the String that getOtherNumber returns further
     * down.
     */
    public int getOtherNum() {
        return otherNum;
    }

    public void setOtherNum(int otherNum) {
        this.otherNum = otherNum;
    }

    public int getTrafficWarning() {
        return trafficWarning;
    }

    public void setTrafficWarning(int trafficWarning) {
        this.trafficWarning = trafficWarning;
    }

    public int getLinkWarning() {
        return linkWarning;
    }

    public void setLinkWarning(int linkWarning) {
        this.linkWarning = linkWarning;
    }

    public int getOtherWarning() {
        return otherWarning;
    }

    public void setOtherWarning(int otherWarning) {
        this.otherWarning = otherWarning;
    }

    public int getOffOther() {
        return offOther;
    }

    public void setOffOther(int offOther) {
        this.offOther = offOther;
    }

    public int getOffNew() {
        return offNew;
    }

    public void setOffNew(int offNew) {
        this.offNew = offNew;
    }

    public int getOtherWarningNum() {
        return otherWarningNum;
    }

    public void setOtherWarningNum(int otherWarningNum) {
        this.otherWarningNum = otherWarningNum;
    }

    /**
     * The accessors for the String-typed counts start here; each getter returns the stored
     * reference, which may be null.
     */
    public String getHallTypeOnNumber() {
        return hallTypeOnNumber;
    }

    public void setHallTypeOnNumber(String hallTypeOnNumber) {
        this.hallTypeOnNumber = hallTypeOnNumber;
    }

    public String getOnUnActivateNum() {
        return onUnActivateNum;
    }

    public void setOnUnActivateNum(String onUnActivateNum) {
        this.onUnActivateNum = onUnActivateNum;
    }

    public String getOnActivateNumber() {
        return onActivateNumber;
    }

    public void setOnActivateNumber(String onActivateNumber) {
        this.onActivateNumber = onActivateNumber;
    }

    public String getOnNoInUseNum() {
        return onNoInUseNum;
    }

    public void setOnNoInUseNum(String onNoInUseNum) {
        this.onNoInUseNum = onNoInUseNum;
    }

    public String getOnExpiredNumber() {
        return onExpiredNumber;
    }

    public void setOnExpiredNumber(String onExpiredNumber) {
        this.onExpiredNumber = onExpiredNumber;
    }

    /**
     * The chain accessors pass text through untouched, so empty strings and null both come back as
     * they were set.
     */
    public String getChainNumber() {
        return chainNumber;
    }

    public void setChainNumber(String chainNumber) {
        this.chainNumber = chainNumber;
    }

    public String getChainCXNumber() {
        return chainCXNumber;
    }

    public void setChainCXNumber(String chainCXNumber) {
        this.chainCXNumber = chainCXNumber;
    }

    public String getChainWayNumber() {
        return chainWayNumber;
    }

    public void setChainWayNumber(String chainWayNumber) {
        this.chainWayNumber = chainWayNumber;
    }

    public String getChainHGNumber() {
        return chainHGNumber;
    }

    public void setChainHGNumber(String chainHGNumber) {
        this.chainHGNumber = chainHGNumber;
    }

    public String getChainBLNumber() {
        return chainBLNumber;
    }

    public void setChainBLNumber(String chainBLNumber) {
        this.chainBLNumber = chainBLNumber;
    }

    public String getErrorLXSaleNumber() {
        return errorLXSaleNumber;
    }

    public void setErrorLXSaleNumber(String errorLXSaleNumber) {
        this.errorLXSaleNumber = errorLXSaleNumber;
    }

    public String getErrorWZSaleNumber() {
        return errorWZSaleNumber;
    }

    public void setErrorWZSaleNumber(String errorWZSaleNumber) {
        this.errorWZSaleNumber = errorWZSaleNumber;
    }

    public String getErrorLLSaleNumber() {
        return errorLLSaleNumber;
    }

    public void setErrorLLSaleNumber(String errorLLSaleNumber) {
        this.errorLLSaleNumber = errorLLSaleNumber;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber = errorNumber;
    }

    public String getOtherJZNumber() {
        return otherJZNumber;
    }

    public void setOtherJZNumber(String otherJZNumber) {
        this.otherJZNumber = otherJZNumber;
    }

    public String getOtherSaleNumber() {
        return otherSaleNumber;
    }

    public void setOtherSaleNumber(String otherSaleNumber) {
        this.otherSaleNumber = otherSaleNumber;
    }

    /**
     * The accessors keep the field's lowercase "off", so the property name seen through them is
     * otheroffZCNumber.
     */
    public String getOtheroffZCNumber() {
        return otheroffZCNumber;
    }

    public void setOtheroffZCNumber(String otheroffZCNumber) {
        this.otheroffZCNumber = otheroffZCNumber;
    }

    public String getOtherGZNumber() {
        return otherGZNumber;
    }

    public void setOtherGZNumber(String otherGZNumber) {
        this.otherGZNumber = otherGZNumber;
    }

    public String getOtherNumber() {
        return otherNumber;
    }

    public void setOtherNumber(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public String getOtherZLNumber() {
        return otherZLNumber;
    }

    public void setOtherZLNumber(String otherZLNumber) {
        this.otherZLNumber = otherZLNumber;
    }

    public String getOtherCLNumber() {
        return otherCLNumber;
    }

    public void setOtherCLNumber(String otherCLNumber) {
        this.otherCLNumber = otherCLNumber;
    }

    /**
     * otherAbroadNum and otherTSNumber are ints even though they follow the String accessors;
     * otherTSNumber has the Number suffix but is not text.
     */
    public int getOtherAbroadNum() {
        return otherAbroadNum;
    }

    public void setOtherAbroadNum(int otherAbroadNum) {
        this.otherAbroadNum = otherAbroadNum;
    }

    public int getOtherTSNumber() {
        return otherTSNumber;
    }

    public void setOtherTSNumber(int otherTSNumber) {
        this.otherTSNumber = otherTSNumber;
    }
}
