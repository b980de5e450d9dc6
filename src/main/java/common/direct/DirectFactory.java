/*
 * Registers classes by @Direct name and hands out intercepted instances. On the first lookup,
 * getRegistry runs scan once. scan lists the class files under ROOT_PACKAGES in directories and
 * jars and keeps those whose bytes contain the annotation descriptor. It then loads each class
 * without initialising it and files the concrete annotated ones by name. getDirectInterface wraps
 * a new target in a proxy whose DirectHandler builds the interceptor chain per call, and a Context
 * walks that chain through proceed.
 */
package common.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

import common.utils.annotation.Direct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.interceptor.AroundInvoke;
import javax.interceptor.ExcludeClassInterceptors;
import javax.interceptor.InvocationContext;
import javax.interceptor.Interceptors;

/**
 * Looks up the Direct implementations by the name of their {@link Direct} annotation.
 * <p>
 * The classes annotated with {@code @Direct} are found once by scanning the class path under the
 * application packages. Each lookup creates a new instance of the registered class through its
 * no-argument constructor and returns a {@link Proxy} over all its interfaces; every call through
 * the proxy runs the class's own {@link Interceptors} (then those of the method), in the declared
 * order, around the implementation method.
 */
public final class DirectFactory {

	private static final String[] ROOT_PACKAGES = { "com/norterix", "com/engiweb", "com/ibm" };

	/**
	 * The annotation's descriptor as stored in a class file's constant pool, e.g.
	 * Lcommon/utils/annotation/Direct; for common.utils.annotation.Direct. mentionsDirect matches
	 * it byte by byte.
	 */
	private static final byte[] DIRECT_DESCRIPTOR = ("L" + Direct.class.getName().replace('.', '/') + ";")
			.getBytes(StandardCharsets.UTF_8);

	/**
	 * Volatile, so a thread that reads a non-null map also sees it fully built.
	 */
	private static volatile Map<String, Set<Class<?>>> registry;

	private DirectFactory() {
	}

	/**
	 * Returns the Direct registered under the given name, as a proxy over its interfaces.
	 *
	 * @throws IllegalArgumentException if no class, or more than one, is registered under the name
	 * @throws IllegalStateException if the registered class cannot be instantiated
	 */
	public static Object getDirectInterface(String name) {
		// A name maps to a set so that two classes under one name are reported here instead of one
		// silently replacing the other during the scan.
		Set<Class<?>> classes = getRegistry().get(name);
		if (classes == null || classes.isEmpty()) {
			throw new IllegalArgumentException("No Direct registered under the name " + name);
		}
		if (classes.size() > 1) {
			throw new IllegalArgumentException("More than one Direct registered under the name " + name + ": "
					+ classes);
		}
		Class<?> directClass = classes.iterator().next();
		Object target;
		try {
			// Each lookup builds a new target, so separate lookups share no Direct state. A class
			// without an accessible no-arg constructor fails here, not at scan time.
			target = directClass.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			// Reports what the constructor itself threw rather than the reflective wrapper.
			throw new IllegalStateException("Cannot create the Direct " + directClass.getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the Direct " + directClass.getName(), e);
		}
		// Gathers interfaces from the class and each superclass; the set drops repeats, which
		// Proxy.newProxyInstance would reject.
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> c = directClass; c != null && c != Object.class; c = c.getSuperclass()) {
			interfaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		return Proxy.newProxyInstance(directClass.getClassLoader(), interfaces.toArray(new Class<?>[interfaces.size()]),
				new DirectHandler(target));
	}

	private static Map<String, Set<Class<?>>> getRegistry() {
		Map<String, Set<Class<?>>> result = registry;
		// Double-checked locking: once the map is built the lock is skipped, and the second read
		// inside the lock keeps two threads that both saw null from scanning twice.
		if (result == null) {
			synchronized (DirectFactory.class) {
				result = registry;
				if (result == null) {
					result = scan();
					registry = result;
				}
			}
		}
		return result;
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Falls back to DirectFactory's own loader when the thread has no context loader.
		return cl != null ? cl : DirectFactory.class.getClassLoader();
	}

	/** Finds every class of the root packages annotated with {@code @Direct}. */
	private static Map<String, Set<Class<?>>> scan() {
		ILogger logger = Logger.getImpl(DirectFactory.class);
		ClassLoader cl = loader();
		Set<String> classNames = new LinkedHashSet<String>();
		for (String root : ROOT_PACKAGES) {
			try {
				// getResources returns the root from every class path entry, so a package split
				// across several jars or directories is scanned in each.
				Enumeration<URL> urls = cl.getResources(root);
				while (urls.hasMoreElements()) {
					URL url = urls.nextElement();
					try {
						// Directories are walked on disk and jar URLs are read through
						// JarURLConnection; a URL of any other protocol is skipped without a
						// warning.
						if ("file".equals(url.getProtocol())) {
							File dir = new File(url.toURI());
							scanDirectory(dir, root, classNames);
						} else {
							URLConnection connection = url.openConnection();
							if (connection instanceof JarURLConnection) {
								// With caching off, getJarFile gives a JarFile this scan owns,
								// which scanJar then closes.
								connection.setUseCaches(false);
								scanJar(((JarURLConnection) connection).getJarFile(), root, classNames);
							}
						}
					} catch (IOException | URISyntaxException | IllegalArgumentException e) {
						// One unreadable URL is logged and skipped, so the others are still
						// registered.
						logger.warn("Cannot scan " + url + " for Direct classes", e);
					}
				}
			} catch (IOException e) {
				logger.warn("Cannot list the class path roots of " + root, e);
			}
		}

		// The TreeMap keeps names sorted; each class set keeps scan order.
		Map<String, Set<Class<?>>> result = new TreeMap<String, Set<Class<?>>>();
		for (String className : classNames) {
			try {
				// initialize=false loads the class without running its static initialisers, since
				// here it is only inspected.
				Class<?> c = Class.forName(className, false, cl);
				Direct direct = c.getAnnotation(Direct.class);
				// The byte match also hits classes that merely refer to Direct; getAnnotation
				// filters those out, and interfaces and abstract classes are dropped because they
				// cannot be instantiated.
				if (direct == null || c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
					continue;
				}
				Set<Class<?>> classes = result.get(direct.name());
				if (classes == null) {
					classes = new LinkedHashSet<Class<?>>();
					result.put(direct.name(), classes);
				}
				classes.add(c);
				logger.debug("Direct " + direct.name() + " -> " + className);
			} catch (ClassNotFoundException | LinkageError e) {
				// A class that fails to load is logged, and scanning goes on with the next name.
				logger.warn("Cannot load " + className + " while looking for Direct classes: " + e);
			}
		}
		return result;
	}

	private static void scanDirectory(File dir, String path, Set<String> classNames) throws IOException {
		File[] files = dir.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, which is treated as an
		// empty directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String childPath = path + "/" + file.getName();
			if (file.isDirectory()) {
				scanDirectory(file, childPath, classNames);
			} else if (file.getName().endsWith(".class")) {
				InputStream in = new java.io.FileInputStream(file);
				try {
					if (mentionsDirect(in)) {
						classNames.add(toClassName(childPath));
					}
				} finally {
					in.close();
				}
			}
		}
	}

	private static void scanJar(JarFile jar, String root, Set<String> classNames) throws IOException {
		try {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// The JarFile is the whole jar even when the URL points at the root, so entries
				// are filtered to that root here.
				if (entryName.startsWith(root + "/") && entryName.endsWith(".class")) {
					InputStream in = jar.getInputStream(entry);
					try {
						if (mentionsDirect(in)) {
							classNames.add(toClassName(entryName));
						}
					} finally {
						in.close();
					}
				}
			}
		} finally {
			// Closes the jar even when reading an entry throws.
			jar.close();
		}
	}

	private static String toClassName(String path) {
		try {
			path = URLDecoder.decode(path, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		// For example, com/norterix/a/B.class becomes com.norterix.a.B.
		return path.substring(0, path.length() - ".class".length()).replace('/', '.');
	}

	/** True if the class file names the @Direct descriptor in its constant pool. */
	private static boolean mentionsDirect(InputStream in) throws IOException {
		// Reads the whole class file into memory; the caller closes the stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		byte[] bytes = out.toByteArray();
		// Tries every start offset; the upper bound keeps i + j inside the array, so a file
		// shorter than the descriptor never matches.
		outer: for (int i = 0; i <= bytes.length - DIRECT_DESCRIPTOR.length; i++) {
			for (int j = 0; j < DIRECT_DESCRIPTOR.length; j++) {
				if (bytes[i + j] != DIRECT_DESCRIPTOR[j]) {
					continue outer;
				}
			}
			return true;
		}
		return false;
	}

	/** Runs the Direct's interceptors around each call made through the proxy. */
	private static final class DirectHandler implements InvocationHandler {

		private final Object target;
		private final Map<Method, Method> implementations = new ConcurrentHashMap<Method, Method>();
		private final Map<Class<?>, Object> interceptors = new ConcurrentHashMap<Class<?>, Object>();

		DirectHandler(Object target) {
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object methods bypass interceptors. equals and hashCode use proxy identity, so two
			// proxies over equal targets are unequal, and toString reaches the target directly.
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
				return method.invoke(target, args);
			}
			Method implementation = implementations.get(method);
			if (implementation == null) {
				// Resolved once per interface method and cached, since getMethod finds the
				// target's public method with the same signature.
				implementation = target.getClass().getMethod(method.getName(), method.getParameterTypes());
				// Needed to invoke a public method declared in a non-public class.
				implementation.setAccessible(true);
				implementations.put(method, implementation);
			}
			// The chain is rebuilt on every call: class interceptors come first unless the method
			// carries @ExcludeClassInterceptors, then the method's own.
			List<Object[]> chain = new ArrayList<Object[]>();
			if (!implementation.isAnnotationPresent(ExcludeClassInterceptors.class)) {
				addInterceptors(target.getClass().getAnnotation(Interceptors.class), chain);
			}
			addInterceptors(implementation.getAnnotation(Interceptors.class), chain);
			// A proxy passes null args for a no-argument method; an empty array gives interceptors
			// a non-null array.
			Context context = new Context(target, implementation, args == null ? new Object[0] : args, chain);
			return context.proceed();
		}

		private void addInterceptors(Interceptors annotation, List<Object[]> chain) throws Exception {
			if (annotation == null) {
				return;
			}
			for (Class<?> interceptorClass : annotation.value()) {
				Object instance = interceptors.get(interceptorClass);
				if (instance == null) {
					// Needs a no-arg constructor. A checked failure here that the interface method
					// does not declare reaches the caller wrapped in UndeclaredThrowableException.
					instance = interceptorClass.getDeclaredConstructor().newInstance();
					interceptors.put(interceptorClass, instance);
				}
				List<Class<?>> hierarchy = new ArrayList<Class<?>>();
				for (Class<?> c = interceptorClass; c != null && c != Object.class; c = c.getSuperclass()) {
					hierarchy.add(0, c);
				}
				for (Class<?> c : hierarchy) {
					for (Method m : c.getDeclaredMethods()) {
						if (m.isAnnotationPresent(AroundInvoke.class)) {
							m.setAccessible(true);
							chain.add(new Object[] { instance, m });
						}
					}
				}
			}
		}
	}

	/** The InvocationContext handed to the interceptors of a Direct call. */
	private static final class Context implements InvocationContext {

		private final Object target;
		private final Method method;
		private Object[] parameters;
		private final List<Object[]> chain;
		private final Map<String, Object> contextData = new HashMap<String, Object>();
		/**
		 * Index into chain of the next interceptor that proceed will run.
		 */
		private int position = 0;

		Context(Object target, Method method, Object[] parameters, List<Object[]> chain) {
			this.target = target;
			this.method = method;
			this.parameters = parameters;
			this.chain = chain;
		}

		@Override
		public Object getTarget() {
			return target;
		}

		@Override
		public Method getMethod() {
			return method;
		}

		@Override
		public java.lang.reflect.Constructor<?> getConstructor() {
			return null;
		}

		@Override
		public Object[] getParameters() {
			return parameters;
		}

		@Override
		public void setParameters(Object[] params) {
			// Only the count is checked; a wrong type fails when the target method is invoked.
			if (params == null || params.length != method.getParameterTypes().length) {
				throw new IllegalArgumentException("Wrong number of parameters for " + method);
			}
			this.parameters = params;
		}

		@Override
		public Map<String, Object> getContextData() {
			return contextData;
		}

		@Override
		public Object getTimer() {
			return null;
		}

		@Override
		public Object proceed() throws Exception {
			// With interceptors A and B, the first proceed runs A at position 0. A's proceed runs
			// B, and B's proceed finds position 2 equal to the chain size, so the target runs.
			int current = position;
			try {
				if (current < chain.size()) {
					position = current + 1;
					Object[] step = chain.get(current);
					return invoke((Method) step[1], step[0], new Object[] { this });
				}
				return invoke(method, target, parameters);
			} finally {
				// Restoring the position lets an interceptor call proceed again and rerun the rest
				// of the chain.
				position = current;
			}
		}

		private static Object invoke(Method m, Object on, Object[] args) throws Exception {
			try {
				return m.invoke(on, args);
			} catch (InvocationTargetException e) {
				// Rethrows the method's own exception or error instead of the reflective wrapper;
				// any other cause leaves the wrapper as it is.
				Throwable cause = e.getCause();
				if (cause instanceof Exception) {
					throw (Exception) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw e;
			}
		}
	}
}
