/*
 * Defines the ActiveAndroid model for the storeinfo table, holding a gurid, a code and a
 * create_time string, plus username and storename taken from the GVariables singleton when an
 * instance is built. Only gurid, code and create_time have getters and setters, so username and
 * storename keep their construction-time values unless code in the same package writes the fields.
 */
package com.example.panpass.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.panpass.base.GVariables;

@Table(name = "storeinfo")
public class StoreInfo extends Model  {

    @Column(name = "username")
    String username;//导购员SN
    @Column(name = "storename")
    String storename;
    @Column(name = "gurid")
    String gurid;
    @Column(name = "code")
    String code;//验证码
    @Column(name = "create_time")
    String create_time;//验证码创建时间

    public String getGurid() {
        return gurid;
    }

    public void setGurid(String gurid) {
        this.gurid = gurid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The three given values are stored unchanged, and create_time stays a plain string.
     */
    public StoreInfo(String gurid, String code, String create_time) {
        this.gurid = gurid;
        this.code = code;
        this.create_time = create_time;
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }

    public StoreInfo() {
        this.username = GVariables.getInstance().getUserSN();
        this.storename = GVariables.getInstance().getAgencyId();
    }
}
