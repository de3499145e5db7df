/*
 * Groups three lists of UserInfo (manager, helper and son_manager) and makes them parcelable. The
 * lists are written and read back in that fixed order, and the creator fills the private fields of
 * a fresh instance directly.
 */
package com.dratetia.libraries.clforum.model.chelunbar;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.UserInfo;

import java.util.List;

public class BisAdminModel implements Parcelable{
    /**
     * 圈主
     */
    private List<UserInfo> manager;
    /**
     * 助手
     */
    private List<UserInfo> helper;
    /**
     * 二圈主
     */
    private List<UserInfo> son_manager;

    public List<UserInfo> getManager() {
        return manager;
    }

    public void setManager(List<UserInfo> manager) {
        this.manager = manager;
    }

    public List<UserInfo> getHelper() {
        return helper;
    }

    public void setHelper(List<UserInfo> helper) {
        this.helper = helper;
    }

    public List<UserInfo> getSon_manager() {
        return son_manager;
    }

    public void setSon_manager(List<UserInfo> son_manager) {
        this.son_manager = son_manager;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue with a type tag. A null list is written
        // as length -1, so it comes back as null rather than empty.
        dest.writeList(this.manager);
        dest.writeList(this.helper);
        dest.writeList(this.son_manager);
    }

    public static final Parcelable.Creator<BisAdminModel> CREATOR = new Parcelable.Creator<BisAdminModel>() {
        @Override
        public BisAdminModel createFromParcel(Parcel source) {
            // Built with the implicit no-arg constructor. The anonymous creator is nested in the
            // class, so it can assign the private fields without setters.
            BisAdminModel bisAdminModel = new BisAdminModel();
            // The UserInfo class loader lets readArrayList resolve the element classes recorded by
            // writeList. The raw ArrayList is assigned unchecked, so element types are not
            // verified here.
            bisAdminModel.manager = source.readArrayList(UserInfo.class.getClassLoader());
            bisAdminModel.helper = source.readArrayList(UserInfo.class.getClassLoader());
            bisAdminModel.son_manager = source.readArrayList(UserInfo.class.getClassLoader());
            return bisAdminModel;
        }

        @Override
        public BisAdminModel[] newArray(int size) {
            return new BisAdminModel[size];
        }
    };
}
