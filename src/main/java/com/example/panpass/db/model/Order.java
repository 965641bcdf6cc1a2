/*
 * Maps one order record to a row of the order_list table through ActiveAndroid, whose Model base
 * class persists the @Column fields under the names given. Both constructors stamp username and
 * storename from the GVariables singleton's getUserSN and getAgencyId, so those values reflect the
 * session state at the moment the object is built. No setters exist for username and storename.
 * The eight-argument constructor fills the remaining fields. The no-argument one leaves them null
 * for the setters or for ActiveAndroid to fill from a row.
 */
package com.example.panpass.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.panpass.base.GVariables;

@Table(name = "order_list")
public class Order extends Model {

    @Column(name = "sale_id")
    String sale_id;//订单编号
    @Column(name = "name")
    String name;//用户名称
    @Column(name = "phone")
    String phone;//用户的电话号码
    @Column(name = "relationship")
    String relationship;//关系
    @Column(name = "edd")
    String edd;//预产期
    @Column(name = "bbir")
    String bbir;
    @Column(name = "bbgender")
    String bbgender;//宝宝性别
    @Column(name = "createtime")
    String createtime;//订单创建时间

    /**
     * No constructor argument or setter sets this; its value comes from GVariables and is stored
     * with each row, as is storename.
     */
    @Column(name = "username")
    String username;
    @Column(name = "storename")
    String storename;

    /**
     * ActiveAndroid builds instances from query results through this no-argument constructor, and
     * the column values it then reads from the row replace the username and storename set here.
     */
    public Order() {
        super();
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }

    /**
     * Arguments are stored as given, with no null or format check; createtime and edd are plain
     * strings, not parsed dates.
     */
    public Order(String sale_id, String name, String phone, String relationship,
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
     * Includes username and storename, which no getter exposes.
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
