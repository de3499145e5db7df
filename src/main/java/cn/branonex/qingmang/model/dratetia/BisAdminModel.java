/*
 * Holds two lists of UserInfo, manager and helper, and lets the model be passed through Android
 * Parcels. writeToParcel writes manager and then helper, and CREATOR reads them back in that same
 * order. The lists land in the right fields only while both sides keep that order.
 */
package cn.branonex.qingmang.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.UserInfo;

import java.util.List;

public class BisAdminModel implements Parcelable {
	
	/**
	 * Parcelable
	 */
	public static final Creator<BisAdminModel> CREATOR = new Creator<BisAdminModel>() {

		@Override
		public BisAdminModel createFromParcel(Parcel source) {
			BisAdminModel baim = new BisAdminModel();
			// Passes UserInfo's class loader so the list elements can be rebuilt as UserInfo. A
			// list that was written as null reads back as null.
			baim.manager = source.readArrayList(UserInfo.class.getClassLoader());
			baim.helper = source.readArrayList(UserInfo.class.getClassLoader());
			return baim;
		}

		@Override
		public BisAdminModel[] newArray(int size) {
			return new BisAdminModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel: manager first, then helper.
		dest.writeList(manager);
		dest.writeList(helper);
	}

	private List<UserInfo> manager;
	private List<UserInfo> helper;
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
}
