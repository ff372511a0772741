/*
 * Holds one application as a plain bean: each property is a private field with a getter and
 * setter, except isShop and isCash. No accessor validates, converts or defaults a value, so the
 * formats described above are not checked in this class and must be kept by whoever fills it.
 * Every property except the Long id is stored as a String, including codes, coordinates and times,
 * so any parsing or arithmetic is left to callers. A new instance has every field null until it is
 * set.
 */
package com.belrofen.module_user.repository.param;

/**
 * A trial or franchise application: the body of saveOrUpdateApplyTrialOrJoin and the joinStore of
 * joinStoreDetail. isShop is "SHOP" or "NO_SHOP", isCash "CASH" or "NO_CASH", doorPic a comma-joined
 * url list, the times "yyyy-MM-dd HH:mm:ss", applyStatus PENDING, TO_ACCEPT, REFUSED or PASSED.
 * isShop and isCash are public fields as well as isShop()/setShop(), so both forms callers use work.
 */
public class JoinStore {
    /**
     * A boxed Long, so it can be null when no id has been assigned.
     */
    private Long id;
    private String name;
    private String phone;
    private String idNumber;
    private String area;
    private String address;
    private String remark;
    private String cashSystem;
    private String cashModel;
    private String businessLicense;
    private String foodCirculationPermit;
    private String doorPic;
    /**
     * Province, city and area codes are kept separately from the free-text area and address.
     */
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    /**
     * Latitude and longitude are stored as strings and are not parsed or range-checked here.
     */
    private String latitude;
    private String longitude;
    /**
     * A plain string rather than an enum, so any status value is accepted here as it is.
     */
    private String applyStatus;
    private String auditReason;
    /**
     * All three times are stored as the formatted strings, with no date type or parsing.
     */
    private String createTime;
    private String acceptTime;
    private String updateTime;
    /**
     * Public and also reachable through isShop() and setShop(), so both forms read and write the
     * same value.
     */
    public String isShop;
    public String isCash;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCashSystem() {
        return cashSystem;
    }

    public void setCashSystem(String cashSystem) {
        this.cashSystem = cashSystem;
    }

    public String getCashModel() {
        return cashModel;
    }

    public void setCashModel(String cashModel) {
        this.cashModel = cashModel;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getFoodCirculationPermit() {
        return foodCirculationPermit;
    }

    public void setFoodCirculationPermit(String foodCirculationPermit) {
        this.foodCirculationPermit = foodCirculationPermit;
    }

    public String getDoorPic() {
        return doorPic;
    }

    public void setDoorPic(String doorPic) {
        this.doorPic = doorPic;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the String value, not a boolean, despite the "is" prefix; a null here means no value
     * has been set.
     */
    public String isShop() {
        return isShop;
    }

    public void setShop(String isShop) {
        this.isShop = isShop;
    }

    /**
     * Works like isShop(): it returns the raw String, and setCash writes the same public field.
     */
    public String isCash() {
        return isCash;
    }

    public void setCash(String isCash) {
        this.isCash = isCash;
    }
}
