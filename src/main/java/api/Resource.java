/*
 * Holds the state of a loaded value as one of four nested kinds: Idle, Loading, Success or
 * Failure. The base accessors return null, and Success and Failure override them to expose the
 * data or the exception. A Failure can carry a string resource id inside a ResourceException, and
 * getMessage turns it into text when no message is set.
 */
package api;

import android.content.Context;

public abstract class Resource<T>
{
	/**
	 * The private constructor lets only the nested classes extend Resource.
	 */
	private Resource() {}

	public T getData() {
		if (this instanceof Success)
			return ((Success<T>) this).data;
		return null;
	}

	public String getMessage(Context ctx) {
		return null;
	}
	public Exception getException() {
		return null;
	}

	public static final class Idle<T> extends Resource<T> {}
	public static final class Loading<T> extends Resource<T> {}

	public static final class Success<T> extends Resource<T> {
		public T data;
		public Success(T data) {
			this.data = data;
		}

		@Override
		public T getData() {
			return data;
		}
	}

	public static class Failure<T> extends Resource<T> {
		public Exception exception;

		public Failure(final Exception exception) {
			super();
			this.exception = exception;
		}

		/**
		 * Stores resId with a null message so getMessage falls back to looking up the string
		 * resource.
		 */
		public Failure(int resId) {
			super();
			this.exception = new ResourceException(resId, null);
		}

		@Override
		public Exception getException() {
			return exception;
		}

		@Override
		public String getMessage(Context ctx) {
			// An explicit message wins; otherwise the resource id in code is resolved through ctx.
			if (exception instanceof ResourceException) {
				ResourceException re = (ResourceException) exception;
				String message = re.getLocalizedMessage();
				if (message == null)
					message = ctx.getString(re.code);
				return message;
			}
			return exception.getLocalizedMessage();
		}
	}

	/**
	 * Idle, and any kind not checked below, yields an empty string.
	 */
	@Override
	public String toString() {
		String value = "";
		if (this instanceof Success)
			value = "Success[data=" + ((Success<T>) this).data + "]";
		else if (this instanceof Failure)
			value = "Error[exception=" + ((Failure<T>) this).exception.toString() + "]";
		else if (this instanceof Loading)
			value = "Loading";
		return value;
	}

	public static class ResourceException extends Exception {
		public int code;

		public ResourceException(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
