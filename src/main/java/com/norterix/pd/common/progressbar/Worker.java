/*
 * Wraps a reflective call of a named method on a target object with fixed arguments, so the call
 * can run as a Runnable. The method is resolved once, in the constructor: first by exact public
 * lookup using the arguments' runtime classes, then by scanning the class's own declared methods
 * for a compatible match. run performs the invocation and turns any failure into a
 * RuntimeException. Method, target, arguments and logger are transient, so a deserialized Worker
 * has none of them set.
 */
package com.norterix.pd.common.progressbar;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;

public class Worker implements Runnable, Serializable {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final long serialVersionUID = 1182776211784874464L;
	private transient ILogger logger = Logger.getImpl(Worker.class);

	private transient Method method;
	private transient Object[] params;
	private transient Object target;

	/**
	 * params may be null or empty to call a no-argument method; a method name that cannot be
	 * resolved ends in NoSuchMethodException.
	 */
	public Worker(Object target, String method, Object... params)
			throws NoSuchMethodException {

		if (target == null) {
			String msg = "Target instance cannot be null";
			this.logger.error(msg);
			throw new IllegalArgumentException(msg);
		}
		if (method == null) {
			String msg = "Target method cannot be null";
			this.logger.error(msg);
			throw new IllegalArgumentException(msg);
		}

		init(target, method, params);
	}
	
	private void init(Object instance, String methodName, Object[] params) throws NoSuchMethodException{
		Class<?> targetClass = instance.getClass();

		int paramsLength = (params != null ? params.length : 0);

		Class<?>[] parameterTypes = new Class<?>[paramsLength];
		this.params = new Object[paramsLength];

		for (int i = 0; i < paramsLength; i++) {
			// Parameter types are taken from each argument's runtime class, so a null argument
			// raises a NullPointerException here.
			parameterTypes[i] = params[i].getClass();
			this.params[i] = params[i];

		}

		try {
			// getMethod sees only public methods, inherited ones included, and needs exact types,
			// so an Integer argument does not match m(int) or m(Number).
			this.method = targetClass.getMethod(methodName, parameterTypes);

		} catch (NoSuchMethodException e) {
			// Try to get the method using the inference mechanism
			method = inferMethod(targetClass, methodName, parameterTypes);

			try {
				// When the scan finds nothing, a new NoSuchMethodException is logged and
				// propagated to the caller.
				if (method == null)
					throw new NoSuchMethodException();

			} catch (NoSuchMethodException e1) {
				logger.error(e1.getMessage());
				throw e1;
			}
		}

		// The target is stored only after the method has been resolved.
		this.target = instance;
	}
	
	private Method inferMethod(Class<?> targetClass, String methodName,
			Class<?>[] parameterTypes) {
		// getDeclaredMethods includes non-public methods of this class but none that are
		// inherited, so an inherited method is found only by the earlier public lookup.
		Method[] methods = targetClass.getDeclaredMethods();
		Class<?>[] targetParameterTypes = null;
		Method foundMethod = null;
		Method currentMethod = null;

		if (methods != null && methods.length > 0) {
			for (int iMeth = 0; iMeth < methods.length; iMeth++) {
				currentMethod = methods[iMeth];
				if (currentMethod.getName().equals(methodName)) {

					targetParameterTypes = currentMethod.getParameterTypes();

					if (targetParameterTypes == null)
						targetParameterTypes = new Class<?>[0];

					if (targetParameterTypes.length == parameterTypes.length) {
						boolean matches = true;
						for (int iPar = 0; iPar < parameterTypes.length; iPar++) {
							// Reference parameters must accept the argument type; primitive
							// parameters are left for invoke to unbox.
							if (!targetParameterTypes[iPar].isPrimitive()
									&& !targetParameterTypes[iPar]
									.isAssignableFrom(parameterTypes[iPar])) {
								matches = false;
							}
						}

						// the first declared method with the same name and compatible parameters is used
						if (matches) {
							foundMethod = currentMethod;
							break;
						}
					}
				}
			}
		}

		return foundMethod;
	}

	@Override
	public void run() {
		try {
			// InvocationTargetException wrapping the target's own exception, access errors and any
			// other Throwable are all logged and rethrown as RuntimeException with the original as
			// cause.
			this.method.invoke(target, this.params);
		} catch (Throwable t) {
			String msg = "Error executing the method";
			this.logger.error(msg);
			throw new RuntimeException(msg, t);
		}

	}

}
