// Stand-in for the vendor biometric sensor SDK's settings of the fingerprint dialog, made with its
// Builder. The stand-in shows no dialog (see BiometricSensorSDK).
package com.cyvevex.digipass.sdk.utils.biometricsensor;

import android.app.Activity;

public class BiometricSensorSDKDialogParams {

	boolean fallbackMechanism;
	boolean icon;
	String iconName;
	int backgroundColor;
	String descriptionText;
	String cancelButtonText;
	int textColor;

	public static class Builder {

		private final BiometricSensorSDKDialogParams params = new BiometricSensorSDKDialogParams();

		public Builder(Activity activity) {
		}

		public Builder useFallbackMechanism(boolean fallbackMechanism) {
			params.fallbackMechanism = fallbackMechanism;
			return this;
		}

		public Builder useIcon(boolean icon) {
			params.icon = icon;
			return this;
		}

		public Builder setIconName(String iconName) {
			params.iconName = iconName;
			return this;
		}

		public Builder setBackgroundColor(int backgroundColor) {
			params.backgroundColor = backgroundColor;
			return this;
		}

		public Builder setDescriptionText(String descriptionText) {
			params.descriptionText = descriptionText;
			return this;
		}

		public Builder setCancelButtonText(String cancelButtonText) {
			params.cancelButtonText = cancelButtonText;
			return this;
		}

		public Builder setTextColor(int textColor) {
			params.textColor = textColor;
			return this;
		}

		public BiometricSensorSDKDialogParams create() {
			return params;
		}
	}
}
