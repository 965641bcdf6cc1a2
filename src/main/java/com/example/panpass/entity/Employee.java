/*
 * Represents one employee row of seven string fields: a photo, an id, a name, a phone and three
 * count figures. Equality and hashing rest only on name and phone. So two rows with different
 * EmployeeId but the same name and phone count as one entry in a set or map.
 */
package com.example.panpass.entity;

public class Employee extends FeiHe {
    /**
     * Names five of the seven fields and leaves out Img and EmployeeId. The array is public and
     * static, so a change to it is seen by every caller.
     */
    public static String[] filedName = new String[]{"RealName", "MobliePhone", "Count", "SumCount", "ExCount"};

    public String Img;
    public String EmployeeId;
    public String RealName;
    public String MobliePhone;
    public String Count;
    public String SumCount;
    public String ExCount;

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public Employee(String Img, String EmployeeId, String RealName, String MobliePhone, String Count, String SumCount, String ExCount) {
        this.Img = Img;
        this.EmployeeId = EmployeeId;
        this.RealName = RealName;
        this.MobliePhone = MobliePhone;
        this.Count = Count;
        this.SumCount = SumCount;
        this.ExCount = ExCount;
    }

    /**
     * Hashes RealName alone. Because equals also requires equal RealName, equal objects always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((RealName == null) ? 0 : RealName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Employee other = (Employee) obj;
        if (MobliePhone == null) {
            if (other.MobliePhone != null)
                return false;
        } else if (!MobliePhone.equals(other.MobliePhone))
            return false;
        if (RealName == null) {
            if (other.RealName != null)
                return false;
        } else if (!RealName.equals(other.RealName))
            return false;
        return true;
    }

}
