/*
 * Holds one forum's data, with many counts kept as strings, and lets it travel between Android
 * components as a Parcelable. Callers fill it through setters, read it back through getters, and
 * use formatTopicCount to turn the string topic count into a short label. writeToParcel and
 * CREATOR.createFromParcel must stay in lockstep: they write and read the same subset of fields in
 * the same order. Any field added to one must go at the same position in the other. Fields left
 * out of that pair come back as null or 0 after a round trip through a Parcel.
 */
package cn.branonex.qingmang.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.model.dratetia.BisAdminModel;
import cn.branonex.qingmang.model.dratetia.TagModel;

import java.util.List;

public class ForumModel implements Parcelable {
    /**
     * Not written to the Parcel, so a copy rebuilt by CREATOR has 0 here whatever the sender held.
     */
    protected int apply_nums;

    /**
     * Kept as a String constant; nothing in this class compares against it, and its type differs
     * from the int forum_type field.
     */
    public static final String FORUM_TYPE_GUANFANG = "4";
    protected String fid;
    protected String cid;
    protected String uid;
    protected String name;
    protected String sort_name;
    protected String picture;
    protected String is_new;
    /**
     * Topic count held as text; formatTopicCount parses it and treats anything it cannot parse as
     * 0.
     */
    protected String topics;
    protected String allposts;
    protected String all_topics;
    protected String all_posts;
    protected String type;
    protected String members;
    protected String join_limit;
    protected String join_level;
    protected String support_count;
    protected String affiche;
    protected String intro;
    protected String hot;
    /**
     * These flag-like ints are parcelled with writeInt; no method in this class checks their
     * allowed values.
     */
    protected int have_supported;
    protected int s_o_j;
    protected int is_helper;
    protected int is_manager;
    protected int is_member;
    protected int is_sign_in;
    protected int lv;
    protected int rank;
    protected String fueling_time;
    protected String fueling_date;
    protected int fueling_rank;
    protected int car_type;
    protected int auth;
    /**
     * Neither son_manager_power nor is_son_manager is parcelled, so both read back as 0 on the
     * receiving side.
     */
    protected int son_manager_power;
    protected int is_son_manager;
    protected String forum_sign;
    protected String friends_count;
    protected String new_members;
    protected String last_topic_title;
    protected String last_topic_uid;
    protected String last_topic_id;
    /**
     * Parcelled as a nested Parcelable through writeParcelable, so BisAdminModel must itself
     * implement Parcelable; a null admin is written as null and read back as null.
     */
    protected BisAdminModel admin;
    /**
     * Not parcelled; after a round trip through a Parcel this list is null.
     */
    protected List<UserInfo> latest_fueling_users;
    /**
     * tags, city_name, act_city, last_group_time, gd_act_city and last_act_time are not parcelled;
     * from this private block only group_num, official, if_flooding, online_num and forum_type
     * survive a round trip.
     */
    private List<TagModel> tags;
    private int group_num;
    private String official;
    private String city_name;
    private String act_city;
    private String last_group_time;
    private String gd_act_city;
    private String last_act_time;
    private String if_flooding;
    private int online_num;
    private int forum_type;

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
     * Returns 0 because none of the flattened fields is a file descriptor, so no
     * CONTENTS_FILE_DESCRIPTOR flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<UserInfo> getLatest_fueling_users() {
        return latest_fueling_users;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getLatest_fueling_users.
     */
    public void setLatest_fueling_users(List<UserInfo> latest_fueling_users) {
        this.latest_fueling_users = latest_fueling_users;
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

    public int getApply_nums() {
        return apply_nums;
    }

    public void setApply_nums(int apply_nums) {
        this.apply_nums = apply_nums;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference, so edits made to it afterwards are visible through
     * getTags.
     */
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

    /**
     * Builds a compact label from the topics string using integer division, so values are
     * truncated, not rounded: 25300 gives "2w", 1999 gives "1k" and 999 gives "999".
     */
    public String formatTopicCount() {
        String topicsStr = getTopics();
        int t = 0;
        // Any parse failure (null, empty, non-numeric or beyond int range) is swallowed and leaves
        // t at 0, so the method returns "0" instead of throwing.
        try {

        t = Integer.parseInt(topicsStr);

        } catch (Exception e) {

        }

        // Tested before the thousands branch so that 10000 and above use the "w" unit. Negative
        // counts never pass either test and come back as the plain number, for example -20000
        // gives "-20000".
        if (t / 10000 > 0) {
            return t / 10000 + "w";
        } else {
            if (t / 1000 > 0) {
                return t / 1000 + "k";
            } else {
                // Concatenating with an empty string turns the int into its decimal text.
                return t + "";
            }
        }
    }

    public int getForum_type() {
        return forum_type;
    }

    public void setForum_type(int forum_type) {
        this.forum_type = forum_type;
    }

    /**
     * Writes fields in a fixed order that createFromParcel reads back one for one. A Parcel stores
     * no field names, so reordering a line here without the matching read makes later reads pick
     * up the wrong values or the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(fid);
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(sort_name);
        dest.writeString(picture);
        dest.writeString(is_new);
        dest.writeString(topics);
        dest.writeString(allposts);
        dest.writeString(all_topics);
        dest.writeString(all_posts);
        dest.writeString(type);
        dest.writeString(members);
        dest.writeString(join_limit);
        dest.writeString(join_level);
        dest.writeString(support_count);
        dest.writeString(affiche);
        dest.writeString(intro);
        dest.writeString(hot);
        // The six ints come after the nineteen strings; the readInt calls in createFromParcel must
        // line up with these six writes.
        dest.writeInt(have_supported);
        dest.writeInt(s_o_j);
        dest.writeInt(is_helper);
        dest.writeInt(is_manager);
        dest.writeInt(is_member);
        dest.writeInt(is_sign_in);
        // The last_topic_* strings are written after the int flags, not beside the other strings,
        // and the reader follows the same placement.
        dest.writeString(last_topic_id);
        dest.writeString(last_topic_title);
        dest.writeString(last_topic_uid);

        // lv and rank are ints interleaved with strings, so each one must keep its exact slot on
        // both sides.
        dest.writeInt(lv);
        dest.writeString(fueling_time);
        dest.writeInt(rank);
        dest.writeString(fueling_date);
        dest.writeInt(fueling_rank);
        dest.writeInt(car_type);
        dest.writeInt(auth);
        dest.writeString(forum_sign);
        dest.writeString(friends_count);
        dest.writeString(new_members);

        // flags is passed through so the nested model is written with the same flags as this one.
        dest.writeParcelable(admin, flags);

        dest.writeInt(group_num);
        dest.writeString(official);
        dest.writeString(if_flooding);
        dest.writeInt(online_num);
        dest.writeInt(forum_type);
    }

    /**
     * Android looks up this static field by name to rebuild ForumModel objects, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ForumModel> CREATOR = new Creator<ForumModel>() {

        @Override
        public ForumModel[] newArray(int size) {

            // Gives Parcel an empty array of the requested size for typed array reads; its
            // elements stay null until they are filled.
            return new ForumModel[size];
        }

        @Override
        public ForumModel createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and assigns fields directly, so no setter
            // runs and any field not read below keeps its default.
            ForumModel forumModel = new ForumModel();
            // Strings are read in exactly the write order, fid first through hot.
            forumModel.fid = source.readString();
            forumModel.cid = source.readString();
            forumModel.uid = source.readString();
            forumModel.name = source.readString();
            forumModel.sort_name = source.readString();
            forumModel.picture = source.readString();
            forumModel.is_new = source.readString();
            forumModel.topics = source.readString();
            forumModel.allposts = source.readString();
            forumModel.all_topics = source.readString();
            forumModel.all_posts = source.readString();
            forumModel.type = source.readString();
            forumModel.members = source.readString();
            forumModel.join_limit = source.readString();
            forumModel.join_level = source.readString();
            forumModel.support_count = source.readString();
            forumModel.affiche = source.readString();
            forumModel.intro = source.readString();
            forumModel.hot = source.readString();
            // The six int flags follow the nineteen strings, matching writeToParcel.
            forumModel.have_supported = source.readInt();
            forumModel.s_o_j = source.readInt();
            forumModel.is_helper = source.readInt();
            forumModel.is_manager = source.readInt();
            forumModel.is_member = source.readInt();
            forumModel.is_sign_in = source.readInt();
            forumModel.last_topic_id = source.readString();
            forumModel.last_topic_title = source.readString();
            forumModel.last_topic_uid = source.readString();

            forumModel.lv = source.readInt();
            forumModel.fueling_time = source.readString();
            forumModel.rank = source.readInt();
            forumModel.fueling_date = source.readString();
            forumModel.fueling_rank = source.readInt();
            forumModel.car_type = source.readInt();
            forumModel.auth = source.readInt();
            forumModel.forum_sign = source.readString();
            forumModel.friends_count = source.readString();
            forumModel.new_members = source.readString();
            // The class loader of BisAdminModel is passed so readParcelable can locate that class
            // when unflattening the nested object.
            forumModel.admin = source.readParcelable(BisAdminModel.class.getClassLoader());
            forumModel.group_num = source.readInt();
            forumModel.official = source.readString();
            forumModel.if_flooding = source.readString();
            forumModel.online_num = source.readInt();
            // The last read must match the last write. Reading more or fewer values than
            // writeToParcel wrote would misalign anything parcelled after this object in the same
            // Parcel.
            forumModel.forum_type = source.readInt();

            return forumModel;
        }
    };
}
