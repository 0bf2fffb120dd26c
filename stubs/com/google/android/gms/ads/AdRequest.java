// Stand-in for Google Mobile Ads, an ad service not rebuilt here.
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {
	public static class Builder {
		/**
		 * Both setters ignore their arguments here.
		 */
		public Builder setBirthday(Date birthday) {
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean tag) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
