// Stand-in for the vendor token SDK's result of DigipassSDK.getDigipassProperties: the token
// status read from the dynamic vector and the crypto applications read from the static vector.
package com.cyvevex.digipass.sdk.responses;

public class DigipassPropertiesResponse {

	private final byte status;
	private final Application[] applications;

	public DigipassPropertiesResponse(byte status, Application[] applications) {
		this.status = status;
		this.applications = applications;
	}

	/** 1 = activated, 2 = locked, 0 = vectors not readable. */
	public byte getStatus() {
		return status;
	}

	public Application[] getApplications() {
		return applications;
	}

	/** A crypto application of the token with the lengths of its data fields. */
	public static class Application {

		private final int index;
		private final byte[] dataFieldsMinLength;
		private final byte[] dataFieldsMaxLength;

		public Application(int index, byte[] dataFieldsMinLength, byte[] dataFieldsMaxLength) {
			this.index = index;
			this.dataFieldsMinLength = dataFieldsMinLength;
			this.dataFieldsMaxLength = dataFieldsMaxLength;
		}

		public int getIndex() {
			return index;
		}

		public byte getDataFieldNumber() {
			return (byte) dataFieldsMinLength.length;
		}

		public byte[] getDataFieldsMinLength() {
			return dataFieldsMinLength;
		}

		public byte[] getDataFieldsMaxLength() {
			return dataFieldsMaxLength;
		}
	}
}
