package com.fr.fs.base.entity;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 平台用户 bean类: 登录信息(用户名、密码、真实姓名)与个人信息.
 * 角色、岗位(部门+岗位)、收藏与决策报表经关系表与之相连.
 */
public class User extends DAOBean {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private String username;
    private String password;
    private String realname;
    private Date birthday;
    private boolean male = true;
    private String mobile;
    private String workphone;
    private String email;

    public User() {
    }

    //通过id创建用户
    public User(long id) {
        this.id = id;
    }

    public User(String username, String password, String realname) {
        this.username = username;
        this.password = password;
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorkphone() {
        return workphone;
    }

    public void setWorkphone(String workphone) {
        this.workphone = workphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 用户管理中列出的登录信息, 这些信息用户自己不能修改
     */
    public JSONObject createUnEditInfoJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("username", this.getUsername());
        jo.put("password", this.getPassword());
        jo.put("realname", this.getRealname());
        return jo;
    }

    /**
     * 用户自己可以修改的个人信息
     */
    public JSONObject createEditInfoJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("username", this.getUsername());
        jo.put("realname", this.getRealname());
        jo.put("male", this.isMale());
        jo.put("birthday", this.birthday == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(this.birthday));
        jo.put("mobile", this.getMobile());
        jo.put("workphone", this.getWorkphone());
        jo.put("email", this.getEmail());
        return jo;
    }

    /**
     * 只读取存在的键; 生日的格式为 yyyy-MM-dd, 空串表示没有生日
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        if (jo.has("id")) {
            this.setId(jo.getLong("id"));
        }
        if (jo.has("username")) {
            this.setUsername(jo.getString("username"));
        }
        if (jo.has("password")) {
            this.setPassword(jo.getString("password"));
        }
        if (jo.has("realname")) {
            this.setRealname(jo.getString("realname"));
        }
        if (jo.has("male")) {
            this.setMale(jo.getBoolean("male"));
        }
        if (jo.has("birthday")) {
            String date = jo.getString("birthday");
            if (StringUtils.isBlank(date)) {
                this.setBirthday(null);
            } else {
                try {
                    this.setBirthday(new SimpleDateFormat(DATE_FORMAT).parse(date));
                } catch (ParseException e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
        if (jo.has("mobile")) {
            this.setMobile(jo.getString("mobile"));
        }
        if (jo.has("workphone")) {
            this.setWorkphone(jo.getString("workphone"));
        }
        if (jo.has("email")) {
            this.setEmail(jo.getString("email"));
        }
    }

    protected int hashCode4Properties() {
        int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((realname == null) ? 0 : realname.hashCode());
        result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
        result = prime * result + (male ? 1231 : 1237);
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((workphone == null) ? 0 : workphone.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        return result;
    }

    public boolean equals4Properties(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        User user = (User) obj;
        return this.id == user.id
                && ComparatorUtils.equals(username, user.username)
                && ComparatorUtils.equals(password, user.password)
                && ComparatorUtils.equals(realname, user.realname)
                && ComparatorUtils.equals(birthday, user.birthday)
                && this.male == user.male
                && ComparatorUtils.equals(mobile, user.mobile)
                && ComparatorUtils.equals(workphone, user.workphone)
                && ComparatorUtils.equals(email, user.email);
    }
}
