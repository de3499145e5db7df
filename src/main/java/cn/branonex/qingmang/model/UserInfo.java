package cn.branonex.qingmang.model;

/** The signed-in user's profile as the server keeps it (sex "1" male, "2" female; birthday in epoch seconds). */
public class UserInfo {
    private String uid;
    private String nick;
    private String sign;
    private String avatar;
    private String sex;
    private String birthday;
    private int driving_years;
    private String cityid;
    private String city_name;
    private String cartype;
    private String car_name;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getDriving_years() {
        return driving_years;
    }

    public void setDriving_years(int driving_years) {
        this.driving_years = driving_years;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }
}
