// Stand-in for Firebase JobDispatcher. Lifetime (2 = FOREVER), replace-current and the retry
// strategy are stored only: an alarm with the same tag always replaces the earlier one.
package com.firebase.jobdispatcher;

public class Job {
	final Class<? extends JobService> service;
	final String tag;
	final boolean recurring;
	final Trigger trigger;

	private Job(Builder builder) {
		service = builder.service;
		tag = builder.tag;
		recurring = builder.recurring;
		trigger = builder.trigger;
	}

	public static class Builder {
		private Class<? extends JobService> service;
		private String tag;
		private boolean recurring;
		private boolean replaceCurrent;
		private int lifetime;
		private RetryStrategy retryStrategy;
		private Trigger trigger;

		public Builder setService(Class<? extends JobService> service) {
			this.service = service;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setRecurring(boolean recurring) {
			this.recurring = recurring;
			return this;
		}

		public Builder setReplaceCurrent(boolean replaceCurrent) {
			this.replaceCurrent = replaceCurrent;
			return this;
		}

		public Builder setLifetime(int lifetime) {
			this.lifetime = lifetime;
			return this;
		}

		public Builder setRetryStrategy(RetryStrategy retryStrategy) {
			this.retryStrategy = retryStrategy;
			return this;
		}

		public Builder setTrigger(Trigger trigger) {
			this.trigger = trigger;
			return this;
		}

		/**
		 * Nothing is validated here. The library's build() checks the job and throws when, for
		 * example, the tag or service is missing.
		 */
		public Job build() {
			return new Job(this);
		}
	}
}
