/*
 * Carries one member record of eighteen string fields. The class's own comments group them into
 * the insured person, the baby and the purchase, followed by creator, sex, certificate code,
 * remark and a validity flag with its reason. The only constructor takes all eighteen values in a
 * fixed order, and every field also has a getter and a setter for later changes. The fields have
 * no access modifier, so other classes in the same package can read and write them directly,
 * bypassing the accessors. The class does not extend FeiHe.
 */
package com.example.panpass.entity;

public class NewMemberInformation {
    /*参保人信息*/
    String memeberName;
    /**
     * This field starts with a capital letter, unlike its neighbours, so setMemeberMobile and the
     * constructor assign it without a this prefix.
     */
    String MemeberMobile;
    String secondPhone;

    /**
     * The accessors for isEffective and invalidReason sit here, ahead of the fields themselves,
     * which are declared further down the class.
     */
    public String getIsEffective() {
        return isEffective;
    }

    public void setIsEffective(String isEffective) {
        this.isEffective = isEffective;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    String memberEmail;
    String address;
    String roleName;
    /*宝宝信息*/
    String bobyName;
    String bobySex;
    String babyBirthday;
    String babyDueDate;
    /*购买信息*/
    String firstBuyTime;
    String priductName;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBirthCertificateCode() {
        return birthCertificateCode;
    }

    public void setBirthCertificateCode(String birthCertificateCode) {
        this.birthCertificateCode = birthCertificateCode;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    /**
     * The six fields from creator onward follow the purchase group and match the last six
     * constructor parameters in the same order.
     */
    String creator;
    String memberSex;
    String birthCertificateCode;
    String remark;
    /**
     * This flag is kept as a string, not a boolean, so its accepted values are set by whatever
     * code fills the record.
     */
    String isEffective;
    String invalidReason;

    public String getMemeberName() {
        return memeberName;
    }

    public void setMemeberName(String memeberName) {
        this.memeberName = memeberName;
    }

    public String getMemeberMobile() {
        return MemeberMobile;
    }

    public void setMemeberMobile(String memeberMobile) {
        MemeberMobile = memeberMobile;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getBobyName() {
        return bobyName;
    }

    public void setBobyName(String bobyName) {
        this.bobyName = bobyName;
    }

    public String getBobySex() {
        return bobySex;
    }

    public void setBobySex(String bobySex) {
        this.bobySex = bobySex;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyDueDate() {
        return babyDueDate;
    }

    public void setBabyDueDate(String babyDueDate) {
        this.babyDueDate = babyDueDate;
    }

    public String getFirstBuyTime() {
        return firstBuyTime;
    }

    public void setFirstBuyTime(String firstBuyTime) {
        this.firstBuyTime = firstBuyTime;
    }

    public String getPriductName() {
        return priductName;
    }

    public void setPriductName(String priductName) {
        this.priductName = priductName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Arguments are matched by position and all of them are String. Swapping two of them, for
     * example bobySex and babyBirthday, still compiles and stores each value in the other's field.
     * There is no no-argument constructor, so an empty record needs eighteen nulls.
     */
    public NewMemberInformation(String memeberName, String memeberMobile, String secondPhone, String memberEmail, String address, String roleName, String bobyName, String bobySex, String babyBirthday, String babyDueDate, String firstBuyTime, String priductName, String creator, String memberSex, String birthCertificateCode, String remark, String isEffective, String invalidReason) {
        this.memeberName = memeberName;
        MemeberMobile = memeberMobile;
        this.secondPhone = secondPhone;
        this.memberEmail = memberEmail;
        this.address = address;
        this.roleName = roleName;
        this.bobyName = bobyName;
        this.bobySex = bobySex;
        this.babyBirthday = babyBirthday;
        this.babyDueDate = babyDueDate;
        this.firstBuyTime = firstBuyTime;
        this.priductName = priductName;
        this.creator = creator;
        this.memberSex = memberSex;
        this.birthCertificateCode = birthCertificateCode;
        this.remark = remark;
        this.isEffective = isEffective;
        this.invalidReason = invalidReason;
    }
}
