/*
 * Holds the data for one forum as a mutable bean and passes it between Android components as a
 * Parcelable. Callers fill fields through setters, or get a copy from CREATOR, which rebuilds an
 * instance by reading values in exactly the order writeToParcel wrote them. The nested Parcelables
 * JiaYouStatusModel, BisAdminModel and ForumActivity are written inside the same parcel. Two
 * helpers derive values from stored state: formatTopicCount shortens the topic count string, and
 * getHost asks the host forum object for a value, falling back to 0.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.chelunbar.BisAdminModel;
import com.dratetia.libraries.clforum.model.main.TagModel;

import java.util.List;

/**
 * Many counts here are stored as strings, so any arithmetic must parse them first, as
 * formatTopicCount does, and must cope with null or non-numeric text.
 */
public class ForumModel implements Parcelable {

    /**
     * 分会id
     */
    protected String fid;
    /**
     * 分类id
     */
    protected String cid;
    /**
     * 圈主id
     */
    protected String uid;
    /**
     * 分会名字
     */
    protected String name;
    /**
     * 分会简称
     */
    protected String sort_name;
    /**
     * 背景图
     */
    protected String picture;
    /**
     * 是否有新微博/帖子
     */
    protected String is_new;
    /**
     * 微博/帖子总数
     * （作者删除/系统删除后不累加）
     */
    protected String topics;
    /**
     * 回复总数
     * （作者删除/系统删除后不累加）
     */
    protected String allposts;
    /**
     * 微博/帖子总数
     * （累加后的数量，作者删除/系统删除后不减去总数）
     */
    protected String all_topics;
    /**
     * 回复总数
     * （累加后的数量，作者删除/系统删除后不减去总数） 的数量
     */
    protected String all_posts;
    /**
     * 分会类型 1 车友分会
     */
    protected String type;
    /**
     * 成员数
     */
    protected String members;
    /**
     * 是否开启加入验证(1=开启，0=关闭)
     */
    protected String join_limit;
    /**
     * 分会加入等级验证
     */
    protected String join_level;
    /**
     * 被赞数
     */
    protected String support_count;
    /**
     * 公告
     */
    protected String affiche;
    /**
     * 简介
     */
    protected String intro;
    /**
     * 标签
     */
    protected String hot;
    /**
     * 是否赞过
     */
    protected int have_supported;
    /**
     * 是否可以删除，负责人0 可以1不能
     */
    protected int s_o_j = 0;
    /**
     * 是否是助理
     */
    protected int is_helper;
    /**
     * 是否是圈主
     */
    protected int is_manager;
    /**
     * 子负责人权限，1表示子负责人有权限，0表示没权限
     */
    protected int son_manager_power;
    /**
     * 是否是子圈主
     */
    protected int is_son_manager;
    /**
     * 我是否在分会中
     */
    protected int is_member;
    /**
     * 分会的最新帖子
     */
    protected String last_topic_id;
    /**
     * Parcelled between last_topic_id and last_topic_uid; those three strings must keep that order
     * in both writeToParcel and CREATOR.
     */
    protected String last_topic_title;
    /**
     * 分会的最新帖子的所属uid
     */
    protected String last_topic_uid;
    /**
     * 今天是否签到成功
     * 0：未签到
     * -1：已签到
     */
    protected int is_sign_in;
    /**
     * 车轮管理员详情
     */
    protected BisAdminModel admin;

    /**
     * 加油等级
     */
    protected JiaYouStatusModel fuel_status;
    /**
     * 加油等级
     */
    protected int lv;
    /**
     * Written right after lv and before rank; a null value survives the round trip because
     * writeString and readString carry null.
     */
    protected String fueling_time;
    /**
     * 加油等级排行榜位置
     */
    protected int rank;
    /**
     * 加油时间, 上次加油时间
     */
    protected String fueling_date;
    /**
     * 加油力排行
     */
    protected int fueling_rank;
    /**
     * 加油力快照
     */
    protected List<UserInfo> latest_fueling_users;
    /**
     * 圈子类型，连车汇里使用
     * 1：矩阵汇，2：品牌汇，3：车型汇，4：跨界汇
     */
    protected int car_type;
    /**
     * 标识
     */
    protected int auth;
    /**
     * 标识签名
     */
    protected String forum_sign;
    /**
     * 好友数量
     */
    protected String friends_count;

    /**
     * 最新成员
     */
    protected String new_members;
    /**
     * 申请成员数量
     */
    protected int apply_nums;
    /**
     * 所属圈子
     */
    private HostForum host_forum;
    /**
     * act_city, city_name and gd_act_city have getters and setters but are not in the parcel
     * sequence, so a copy built by CREATOR holds null for each.
     */
    private String act_city;
    private String city_name;
    private String gd_act_city;
    /**
     * 标签列表
     */
    private List<TagModel> tags;
    /**
     * 车友会数量。
     */
    private int group_num;
    /**
     * Held as a string, so checking for 0 means comparing text with equals, not comparing numbers.
     */
    private String official;//0是官方

    /**
     * Neither this field nor last_act_time is parcelled; both are null in a copy made by CREATOR.
     */
    private String last_group_time;

    private String last_act_time;
    /**
     * Parcelled as a string right after official.
     */
    private String if_flooding;//是否抽楼

    /**
     * online_num, relation_type, forum_type and functions are written as consecutive ints in this
     * declaration order.
     */
    private int online_num;//在线人数
    private int relation_type;//0是普通用户，1是网站，2是车友
    private int forum_type;//0是普通用户，10是活动

    /**
     * Parcelled after functions and before city_activity.
     */
    private String no;//开学车学院和大学校园专用编号（卡片）

    private int functions;//是否开启活动功能 0为不开启  1为开启（该字段随forum获取）

    /**
     * May be null; writeParcelable and readParcelable carry a null value through the parcel, so
     * code reading getCity_activity must check for it.
     */
    private ForumActivity city_activity; //开启活动功能时会显示 活动专用标题

    /**
     * Parcelled after city_activity and before status.
     */
    private String qrcode_url;//分享生成的二维码

    /**
     * status and kNum are the last two ints in the parcel; any field added to the parcel must go
     * in at the same position in both writeToParcel and CREATOR.
     */
    private int status;

    /**
     * Exposed through getKnum and setKnum; written last in writeToParcel and read last in CREATOR.
     */
    private int kNum;//k钻数量

    /**
     * Leaves every field at its Java default, null or 0; CREATOR calls this constructor and then
     * assigns the fields directly.
     */
    public ForumModel() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    /**
     * Returns the stored string as it is, possibly null; callers must parse it before using it as
     * a number.
     */
    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getJoin_limit() {
        return join_limit;
    }

    public void setJoin_limit(String join_limit) {
        this.join_limit = join_limit;
    }

    public String getJoin_level() {
        return join_level;
    }

    public void setJoin_level(String join_level) {
        this.join_level = join_level;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * Raw string read by formatTopicCount, which treats null or non-numeric text as 0.
     */
    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getAllposts() {
        return allposts;
    }

    public void setAllposts(String allposts) {
        this.allposts = allposts;
    }

    public String getAll_topics() {
        return all_topics;
    }

    public void setAll_topics(String all_topics) {
        this.all_topics = all_topics;
    }

    public String getAll_posts() {
        return all_posts;
    }

    public void setAll_posts(String all_posts) {
        this.all_posts = all_posts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getAffiche() {
        return affiche;
    }

    public void setAffiche(String affiche) {
        this.affiche = affiche;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getHave_supported() {
        return have_supported;
    }

    public void setHave_supported(int have_supported) {
        this.have_supported = have_supported;
    }

    /**
     * Holds 0 on a new instance until it is set or read back from a parcel.
     */
    public int getS_o_j() {
        return s_o_j;
    }

    public void setS_o_j(int s_o_j) {
        this.s_o_j = s_o_j;
    }

    public int getIs_helper() {
        return is_helper;
    }

    public void setIs_helper(int is_helper) {
        this.is_helper = is_helper;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    /**
     * Returns null when no admin was set; a null value also comes back as null after parcelling.
     */
    public BisAdminModel getAdmin() {
        return admin;
    }

    public void setAdmin(BisAdminModel admin) {
        this.admin = admin;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getLast_topic_id() {
        return last_topic_id;
    }

    public void setLast_topic_id(String last_topic_id) {
        this.last_topic_id = last_topic_id;
    }

    public String getLast_topic_title() {
        return last_topic_title;
    }

    public void setLast_topic_title(String last_topic_title) {
        this.last_topic_title = last_topic_title;
    }

    public String getLast_topic_uid() {
        return last_topic_uid;
    }

    public void setLast_topic_uid(String last_topic_uid) {
        this.last_topic_uid = last_topic_uid;
    }

    public int getIs_sign_in() {
        return is_sign_in;
    }

    public void setIs_sign_in(int is_sign_in) {
        this.is_sign_in = is_sign_in;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself rather than a copy; this list is not parcelled, so it is null
     * in a copy built by CREATOR.
     */
    public List<UserInfo> getLatest_fueling_users() {
        return latest_fueling_users;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this model.
     */
    public void setLatest_fueling_users(List<UserInfo> latest_fueling_users) {
        this.latest_fueling_users = latest_fueling_users;
    }

    /**
     * Written inside the parcel as a nested JiaYouStatusModel, or as a null marker when unset.
     */
    public JiaYouStatusModel getFuel_status() {
        return fuel_status;
    }

    public void setFuel_status(JiaYouStatusModel fuel_status) {
        this.fuel_status = fuel_status;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public String getFueling_time() {
        return fueling_time;
    }

    public void setFueling_time(String fueling_time) {
        this.fueling_time = fueling_time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getFueling_date() {
        return fueling_date;
    }

    public void setFueling_date(String fueling_date) {
        this.fueling_date = fueling_date;
    }

    public int getFueling_rank() {
        return fueling_rank;
    }

    public void setFueling_rank(int fueling_rank) {
        this.fueling_rank = fueling_rank;
    }

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * son_manager_power and is_son_manager are not written to the parcel, so both read back as 0
     * after a round trip.
     */
    public int getSon_manager_power() {
        return son_manager_power;
    }

    public void setSon_manager_power(int son_manager_power) {
        this.son_manager_power = son_manager_power;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public String getForum_sign() {
        return forum_sign;
    }

    public void setForum_sign(String forum_sign) {
        this.forum_sign = forum_sign;
    }

    public String getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(String friends_count) {
        this.friends_count = friends_count;
    }

    public String getNew_members() {
        return new_members;
    }

    public void setNew_members(String new_members) {
        this.new_members = new_members;
    }

    /**
     * apply_nums is not parcelled and comes back as 0 in a copy built by CREATOR.
     */
    public int getApply_nums() {
        return apply_nums;
    }

    public void setApply_nums(int apply_nums) {
        this.apply_nums = apply_nums;
    }

    /**
     * host_forum is not parcelled; getHost reads it and returns 0 while it is null.
     */
    public HostForum getHost_forum() {
        return host_forum;
    }

    public void setHost_forum(HostForum host_forum) {
        this.host_forum = host_forum;
    }

    /**
     * Returns the stored list, not a copy; tags are not parcelled and read back as null.
     */
    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAct_city() {
        return act_city;
    }

    public void setAct_city(String act_city) {
        this.act_city = act_city;
    }

    public String getGd_act_city() {
        return gd_act_city;
    }

    public void setGd_act_city(String gd_act_city) {
        this.gd_act_city = gd_act_city;
    }

    public String getLast_group_time() {
        return last_group_time;
    }

    public void setLast_group_time(String last_group_time) {
        this.last_group_time = last_group_time;
    }

    public String getLast_act_time() {
        return last_act_time;
    }

    public void setLast_act_time(String last_act_time) {
        this.last_act_time = last_act_time;
    }


    public String getIf_flooding() {
        return if_flooding;
    }

    public void setIf_flooding(String if_flooding) {
        this.if_flooding = if_flooding;
    }

    public int getOnline_num() {
        return online_num;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    /**
     * The matching setter, setForum_type, is declared further down, after setCity_activity.
     */
    public int getForum_type() {
        return forum_type;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public int getFunctions() {
        return functions;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNo() {
        return no;
    }

    public ForumActivity getCity_activity() {
        return city_activity;
    }

    public void setCity_activity(ForumActivity city_activity) {
        this.city_activity = city_activity;
    }

    public void setForum_type(int forum_type) {
        this.forum_type = forum_type;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public int getKnum() {
        return kNum;
    }

    public void setKnum(int kNum) {
        this.kNum = kNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parcelable wrapper for a single title string; its parcel holds only that string, written as
     * one value and read back by the parcel constructor.
     */
    public static class ForumActivity implements Parcelable {

        public String title;//活动专用标题

        public ForumActivity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
        }

        /**
         * Reads the one string written by writeToParcel; CREATOR below calls this constructor.
         */
        protected ForumActivity(Parcel in) {
            this.title = in.readString();
        }

        /**
         * Delegates to the parcel constructor; newArray only allocates an empty array of the
         * requested size.
         */
        public static final Creator<ForumActivity> CREATOR = new Creator<ForumActivity>() {
            @Override
            public ForumActivity createFromParcel(Parcel source) {
                return new ForumActivity(source);
            }

            @Override
            public ForumActivity[] newArray(int size) {
                return new ForumActivity[size];
            }
        };
    }

    /**
     * Declared as a String, so compare it against string fields with equals rather than with ==.
     */
    public static final String FORUM_TYPE_GUANFANG = "4";

    /**
     * Shortens the topic count for display using integer division, so results are truncated and
     * never rounded: 25000 gives 2w, 9999 gives 9k, 999 gives 999.
     */
    public String formatTopicCount() {
        int topicCount = 0;
        // Any parse failure falls back to 0, including a null topics value, which makes parseInt
        // throw NumberFormatException.
        try {
            topicCount = Integer.parseInt(getTopics());
        } catch (Exception e) {
            topicCount = 0;
        }
        // The 10000 test runs first, so counts from 10000 up use w; 10000 itself gives 1w, while
        // 9999 falls through to the k branch.
        if (topicCount / 10000 > 0) {
            return (topicCount / 10000) + "w";
        } else if (topicCount / 1000 > 0) {
            return (topicCount / 1000) + "k";
        }

        // Counts below 1000 print in full; negative counts also land here because their quotients
        // are not above 0, so -5000 prints as -5000.
        return topicCount + "";
    }

    /**
     * Writes fields in a fixed order that CREATOR reads back one to one; reordering, adding or
     * removing a write without the same change in CREATOR shifts every later read and corrupts the
     * copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.sort_name);
        dest.writeString(this.picture);
        dest.writeString(this.is_new);
        dest.writeString(this.topics);
        dest.writeString(this.allposts);
        dest.writeString(this.all_topics);
        dest.writeString(this.all_posts);
        dest.writeString(this.type);
        dest.writeString(this.members);
        dest.writeString(this.join_limit);
        dest.writeString(this.join_level);
        dest.writeString(this.support_count);
        dest.writeString(this.affiche);
        dest.writeString(this.intro);
        dest.writeString(this.hot);
        // The strings end here and a block of six ints begins; the reader switches from readString
        // to readInt at the same point.
        dest.writeInt(this.have_supported);
        dest.writeInt(this.s_o_j);
        dest.writeInt(this.is_helper);
        dest.writeInt(this.is_manager);
        dest.writeInt(this.is_member);
        dest.writeInt(this.is_sign_in);
        dest.writeString(this.last_topic_id);
        dest.writeString(this.last_topic_title);
        dest.writeString(this.last_topic_uid);
        // writeParcelable records the nested object's class along with its data, or a null marker,
        // so the reader needs a class loader to rebuild it.
        dest.writeParcelable(this.fuel_status, flags);
        dest.writeInt(this.lv);
        dest.writeString(this.fueling_time);
        dest.writeInt(this.rank);
        dest.writeString(this.fueling_date);
        dest.writeInt(this.fueling_rank);
        dest.writeInt(this.car_type);
        dest.writeInt(this.auth);
        dest.writeString(this.forum_sign);
        dest.writeString(this.friends_count);
        dest.writeString(this.new_members);
        // admin sits after new_members and before group_num, not at its declaration position, so
        // CREATOR must read it at this same point.
        dest.writeParcelable(this.admin, flags);
        dest.writeInt(this.group_num);
        dest.writeString(this.official);
        dest.writeString(this.if_flooding);
        dest.writeInt(this.online_num);
        dest.writeInt(this.relation_type);
        dest.writeInt(this.forum_type);
        dest.writeInt(this.functions);
        dest.writeString(this.no);
        dest.writeParcelable(this.city_activity, flags);
        dest.writeString(this.qrcode_url);
        dest.writeInt(this.status);
        dest.writeInt(this.kNum);
    }

    /**
     * Builds a blank instance through the no-arg constructor and assigns each field in the exact
     * order writeToParcel wrote them.
     */
    public static final Creator<ForumModel> CREATOR = new Creator<ForumModel>() {
        @Override
        public ForumModel createFromParcel(Parcel source) {
            ForumModel model = new ForumModel();
            model.fid = source.readString();
            model.cid = source.readString();
            model.uid = source.readString();
            model.name = source.readString();
            model.sort_name = source.readString();
            model.picture = source.readString();
            model.is_new = source.readString();
            model.topics = source.readString();
            model.allposts = source.readString();
            model.all_topics = source.readString();
            model.all_posts = source.readString();
            model.type = source.readString();
            model.members = source.readString();
            model.join_limit = source.readString();
            model.join_level = source.readString();
            model.support_count = source.readString();
            model.affiche = source.readString();
            model.intro = source.readString();
            model.hot = source.readString();
            model.have_supported = source.readInt();
            model.s_o_j = source.readInt();
            model.is_helper = source.readInt();
            model.is_manager = source.readInt();
            model.is_member = source.readInt();
            model.is_sign_in = source.readInt();
            model.last_topic_id = source.readString();
            model.last_topic_title = source.readString();
            model.last_topic_uid = source.readString();
            // The nested type's class loader lets the parcel instantiate JiaYouStatusModel; admin
            // and city_activity are read the same way.
            model.fuel_status = source.readParcelable(JiaYouStatusModel.class.getClassLoader());
            model.lv = source.readInt();
            model.fueling_time = source.readString();
            model.rank = source.readInt();
            model.fueling_date = source.readString();
            model.fueling_rank = source.readInt();
            model.car_type = source.readInt();
            model.auth = source.readInt();
            model.forum_sign = source.readString();
            model.friends_count = source.readString();
            model.new_members = source.readString();
            model.admin = source.readParcelable(BisAdminModel.class.getClassLoader());
            model.group_num = source.readInt();
            model.official = source.readString();
            model.if_flooding = source.readString();
            model.online_num = source.readInt();
            model.relation_type = source.readInt();
            model.forum_type = source.readInt();
            model.functions = source.readInt();
            model.no = source.readString();
            model.city_activity = source.readParcelable(ForumActivity.class.getClassLoader());
            model.qrcode_url = source.readString();
            model.status = source.readInt();
            model.kNum = source.readInt();
            return model;
        }

        // Allocates an empty array of the requested size for the framework to fill.
        @Override
        public ForumModel[] newArray(int size) {
            return new ForumModel[size];
        }
    };

    /**
     * Returns the host forum's getHostForums result, or 0 when host_forum is null, which includes
     * any copy built by CREATOR because that field is not parcelled.
     */
    public int getHost() {
        if (host_forum != null){
            return host_forum.getHostForums();
        }else {
            return 0;
        }
    }
}
