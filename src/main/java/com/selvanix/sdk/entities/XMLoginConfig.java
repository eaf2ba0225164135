/*
 * Carries four Android resource ids that let a caller supply its own login layout, and passes them
 * between components as a Parcelable. The Parcel constructor reads the ints in the same order that
 * writeToParcel writes them. CREATOR hands parcel reading to XMLoginConfigCreator. Ids that are
 * never set stay 0, which XMLoginActivity treats as not configured.
 */
package com.selvanix.sdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录WEB的配置entity
 */
public class XMLoginConfig implements Parcelable {

	/**
	 * Layout resource that is inflated as the whole screen when it is positive.
	 */
	private int layoutId;
	private int topBarLeftBtnId;
	private int topBarTitleId;
	/**
	 * Id of the ViewGroup inside that layout that receives the web view.
	 */
	private int webViewContainerId;

	public XMLoginConfig() {
	}

	/**
	 * Protected so that XMLoginConfigCreator in the same package can build instances. The read
	 * order must match writeToParcel, or values land in the wrong fields.
	 */
	protected XMLoginConfig(Parcel srcData) {
		this.layoutId = srcData.readInt();
		this.topBarLeftBtnId = srcData.readInt();
		this.topBarTitleId = srcData.readInt();
		this.webViewContainerId = srcData.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getTopBarLeftBtnId() {
		return topBarLeftBtnId;
	}

	public int getTopBarTitleId() {
		return topBarTitleId;
	}
	
	public int getWebViewContainerId() {
		return webViewContainerId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setTopBarLeftBtnId(int topBarLeftBtnId) {
		this.topBarLeftBtnId = topBarLeftBtnId;
	}

	public void setTopBarTitleId(int topBarTitleId) {
		this.topBarTitleId = topBarTitleId;
	}

	public void setWebViewContainerId(int webViewContainerId) {
		this.webViewContainerId = webViewContainerId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order layout, left button, title, container. Any reordering needs the
		// same change in the Parcel constructor.
		dest.writeInt(this.layoutId);
		dest.writeInt(this.topBarLeftBtnId);
		dest.writeInt(this.topBarTitleId);
		dest.writeInt(this.webViewContainerId);
	}

	public static final Parcelable.Creator<XMLoginConfig> CREATOR = new XMLoginConfigCreator();
}
