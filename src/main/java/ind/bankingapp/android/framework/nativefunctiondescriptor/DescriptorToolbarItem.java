/*
 * Holds a toolbar item's name and icon and turns them into a JSON object once, caching it; unset
 * values are left out.
 */
package ind.bankingapp.android.framework.nativefunctiondescriptor;

import ind.bankingapp.android.framework.Logger;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

/**
 * 
 * Describes an additional option added to the toolbar
 * 
 */
public class DescriptorToolbarItem {

	private String name;

	/**
	 * -1 marks no icon; any other value, including 0, is written by toJson.
	 */
	private int icon = -1;

	/**
	 * A JSONObject representation of this toolbar item.
	 */
	private JSONObject json;

	public DescriptorToolbarItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(final int icon) {
		this.icon = icon;
	}

	public JSONObject toJson() {
		// The object is built on the first call only, so setters called afterwards do not change
		// what is returned.
		if (json == null) {
			json = new JSONObject();
			try {
				if (getName() != null) {
					json.put(StringDecryptor.decrypt(7172), getName());
				}
				if (getIcon() != -1) {
					json.put(StringDecryptor.decrypt(7173), getIcon());
				}
			} catch (Exception e) {
				Logger.warn(StringDecryptor.decrypt(7174), e);
			}
		}
		return json;
	}
}
