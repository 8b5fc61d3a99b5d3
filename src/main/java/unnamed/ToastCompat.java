package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Hooks onto the {@code mHandler} of the {@code Toast}'s {@code TN} object in
 * order to trap exceptions thrown when a {@code Toast} is displayed.
 */
public class ToastCompat extends Toast
{
	/**
	 * Construct an empty Toast object.
	 *
	 * @param context The context to use. Usually your
	 *                {@link android.app.Application} or
	 *                {@link android.app.Activity} object.
	 */
	public ToastCompat(Context context)
	{
		super(context);
	}


	/**
	 * Sets the value of a private field in an instance.
	 *
	 * @param obj       instance of an object where the field should be set
	 * @param fieldName name of field to set the value
	 * @param value     value to set
	 * @return {@code true} if field has been successfully set to the given
	 * value.  {@code false} otherwise.
	 */
	public static boolean setFieldValue(Object obj, String fieldName,
			Object value)
	{

		Field field = findField(obj, fieldName);

		if (field != null)
		{
			try
			{
				if (Modifier.isFinal(field.getModifiers()))
				{
					// Clear the final flag through the runtime's accessFlags field
					Field modifiersField = Field.class.getDeclaredField("accessFlags");
					modifiersField.setAccessible(true);
					// "accessFlags" is the field name in Android's Field implementation. Elsewhere
					// this lookup throws and the exception is logged below.
					modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
				}
				if (!field.isAccessible())
				{
					field.setAccessible(true);
				}
				field.set(obj, value);
				// true only once the value has been written. Any exception is logged and yields
				// false.
				return true;
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}

		return false;
	}


	/**
	 * Gets a private field value of an instance.
	 *
	 * @param obj       instance of an object
	 * @param fieldName name of field value to get
	 * @return value of a field in given {@code obj} instance
	 */
	public static Object getFieldValue(Object obj, String fieldName)
	{

		// A missing field and a field holding null both return null, and callers cannot tell them
		// apart.
		return readField(obj, findField(obj, fieldName));

	}


	/**
	 * Finds a {@code Field} instance of a object.
	 *
	 * @param obj  instance of an object where the field should be found
	 * @param name name of field to search
	 * @return {@code Field} instance of the name field. {@code null} if nothing
	 * is found.
	 */
	public static Field findField(Object obj, String name)
	{

		// A null obj throws NullPointerException here.
		Class<?> clazz = obj.getClass();

		// Walks up the class chain and stops before Object. Each level that lacks the field logs a
		// NoSuchFieldException, even if a superclass declares it.
		while (clazz != Object.class)
		{
			try
			{
				return clazz.getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
				ErrorLogger.log(e);
			}
			clazz = clazz.getSuperclass();
		}

		return null;
	}


	/**
	 * Reads a private field value from an instance.
	 *
	 * @param instance instance of an object
	 * @param field    {@code Field} instance of a field
	 * @return value of the field. {@code null} if something goes wrong.
	 */
	public static Object readField(Object instance, Field field)
	{

		if (field != null)
		{
			try
			{
				if (!field.isAccessible())
				{
					field.setAccessible(true);
				}
				return field.get(instance);
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}

		return null;
	}


	/**
	 * Applies the hook to mHandler of {@code Toast}'s {@code TN}
	 * object. May not work on Android custom development operating systems.
	 */
	public final void hookHandler()
	{

		try
		{
			// Each lookup of a private field returns null when the platform does not have it, and
			// the hook is then skipped without error.
			Object tn = getFieldValue(this, "mTN");

			if (tn != null)
			{

				// hook showRun()
				boolean hookSuccessful = false;
				Object currentRunnable = getFieldValue(tn, "mShow");

				if (currentRunnable instanceof Runnable)
				{
					// The wrapper is an inner class, so it holds a reference to this toast.
					Runnable safeRunnable = new SafeRunnable(((Runnable)currentRunnable));
					// Only the show runnable is wrapped here. The fallback below routes every
					// message of the handler through the wrapper instead.
					hookSuccessful = setFieldValue(tn, "mShow", safeRunnable);
				}

				// if hooking mShow fails, hookHandler mHandler
				if (!hookSuccessful)
				{

					Object handler = getFieldValue(tn, "mHandler");

					if (handler instanceof Handler)
					{

						Handler parentHandler = ((Handler)handler);
						SafeHandlerCallback safeHandlerCallback = new SafeHandlerCallback(parentHandler);
						// Handler.dispatchMessage consults mCallback first. Because the wrapper
						// returns true, handleMessage runs only inside the wrapper.
						setFieldValue(handler, "mCallback", safeHandlerCallback);

					}
				}

			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	/**
	 * Determine whether hooking onto mHandler is necessary or not. You can
	 * override this function to customize the decision. By default returns true
	 * if android API version equals 25.
	 *
	 * @return true if hooking onto mHandler is necessary, false otherwise.
	 */
	public boolean needsHook()
	{

		// The hook applies only on API level 25.
		return Build.VERSION.SDK_INT == 25;

	}


	@Override
	public void show()
	{

		// apply hook onto mHandler
		if (needsHook())
		{
			// Must run before super.show(), which hands the show work to the TN object.
			hookHandler();
		}

		super.show();
	}


	/**
	 * Runnable wrapper that catches all {@code Exception} or
	 * {@code WindowManager$BadTokenException} calling
	 * {@code Runnable.run()}.
	 */
	public class SafeRunnable implements Runnable
	{

		public final Runnable runnable;


		public SafeRunnable(Runnable runnable)
		{
			this.runnable = runnable;
		}


		@Override
		public void run()
		{
			try
			{
				// Only Exception is caught, so Errors still propagate.
				runnable.run();

			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}

		}
	}


	/**
	 * Handler callback that catches all {@code Exception} or
	 * {@code WindowManager$BadTokenException} calling
	 * {@code Handler.handleMessage(android.os.Message)}.
	 */
	public class SafeHandlerCallback implements Handler.Callback
	{

		public final Handler handler;


		public SafeHandlerCallback(Handler handler)
		{
			this.handler = handler;
		}


		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				// Calls handleMessage rather than dispatchMessage, which would route back into
				// this callback.
				handler.handleMessage(msg);
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}

			// do not pass message to handler implementation
			return true;
		}
	}
}
