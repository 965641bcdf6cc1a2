/*
 * Holds the same columns as Order but persists them through ActiveAndroid into the
 * return_order_list table, so returns are kept in rows apart from order_list. Each of the three
 * constructors stamps username and storename from the GVariables singleton's getUserSN and
 * getAgencyId at construction time. The full constructor fills every other field. The two-argument
 * form carries only sale_id and createtime. The no-argument form leaves everything else for
 * setters or for ActiveAndroid to fill from a row.
 */
package com.example.panpass.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.panpass.base.GVariables;

/**
 * Column names match Order's one for one, but a column added to either class is not picked up by
 * the other.
 */
@Table(name = "return_order_list")
public class ReturnOrder extends Model {

    @Column(name = "sale_id")
    String sale_id;

    @Column(name = "name")
    String name;

    @Column(name = "phone")
    String phone;

    @Column(name = "relationship")
    String relationship;

    @Column(name = "edd")
    String edd;

    @Column(name = "bbir")
    String bbir;

    @Column(name = "bbgender")
    String bbgender;

    @Column(name = "createtime")
    String createtime;

    /**
     * Only the constructors set this from GVariables; no getter or setter exists for it or for
     * storename.
     */
    @Column(name = "username")
    String username;
    @Column(name = "storename")
    String storename;

    /**
     * ActiveAndroid uses this no-argument constructor when loading rows, then overwrites the
     * fields, including these two, with the stored column values.
     */
    public ReturnOrder() {
        super();
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }

    /**
     * Stores each argument as given, with no null or format check.
     */
    public ReturnOrder(String sale_id, String name, String phone, String relationship,
                 String edd, String bbir, String bbgender, String createtime) {
        super();
        this.sale_id = sale_id;
        this.name = name;
        this.phone = phone;
        this.relationship = relationship;
        this.edd = edd;
        this.bbir = bbir;
        this.bbgender = bbgender;
        this.createtime = createtime;
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }


    /**
     * Minimal form with only sale_id and createtime; name, phone, relationship, edd, bbir and
     * bbgender stay null and are saved as null unless set before saving.
     */
    public ReturnOrder(String sale_id, String createtime) {
        super();
        this.sale_id = sale_id;
        this.createtime = createtime;
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }

    public String getSale_id() {
        return sale_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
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

    public String getRelationship() {
        return relationship;
    }


    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getEdd() {
        return edd;
    }

    public void setEdd(String edd) {
        this.edd = edd;
    }

    public String getBbir() {
        return bbir;
    }

    public void setBbir(String bbir) {
        this.bbir = bbir;
    }

    public String getBbgender() {
        return bbgender;
    }

    public void setBbgender(String bbgender) {
        this.bbgender = bbgender;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Lists every column field, including username and storename, which have no getters.
     */
    @Override
    public String toString() {
        return "Order{" +
                "sale_id='" + sale_id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", relationship='" + relationship + '\'' +
                ", edd='" + edd + '\'' +
                ", bbir='" + bbir + '\'' +
                ", bbgender='" + bbgender + '\'' +
                ", createtime='" + createtime + '\'' +
                ", username='" + username + '\'' +
                ", storename='" + storename + '\'' +
                '}';
    }
}
