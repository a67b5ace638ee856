/*
 * Keeps one process-wide registry of BinarySerializer instances keyed by exact class, plus a
 * whitelist of classes and packages that every lookup must pass. getSerializer works in a fixed
 * order: it checks the whitelist, then exact registrations, then a BinarySerializable annotation,
 * which it instantiates and caches. After that it recurses into the superclass and then into each
 * interface. The nested List, Set and Map serializers share one wire format: a compact int size, a
 * flag byte, then the elements through writeObject. On reading they rebuild the collection and its
 * wrappers, and register it with the input before any element is read. The static initializer
 * registers default collection and Throwable serializers, and each one is whitelisted too.
 */
package net.telvaza.common.binary;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * BinaryStream holds the registry of serializers and the whitelist of classes and packages allowed for binary serialization.
 *
 */
public class BinaryStream {

	/** The maximum length of an array that can be decoded; anything larger throws a ProtocolException. */
	public static final int MAX_ARRAY_SIZE = BinaryStreamConstants.MAX_ARRAY_SIZE;

	/** When set, every class is allowed to be serialized, instead of explicitly having to whitelist them all. */
	private static boolean allowAll = false;

	/** Packages from which we deserialize classes */
	private static final Set<String> ALLOWED_PACKAGES = Collections.synchronizedSet(new LinkedHashSet<String>());

	/** Classes that we allow to be deserialized */
	private static final Set<Class<?>> ALLOWED_CLASSES = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());

	/**
	 * Serializer for lists
	 */
	public static class ListSerializer<T extends List<?>> implements BinarySerializer<T> {

		/**
		 * Only decides bit 1 of the flag byte that serialize writes. deserialize ignores this
		 * field and trusts the flag byte read from the stream.
		 */
		private final boolean sync;
		private final boolean unmod;
		/**
		 * Chosen once in the constructor. When useSize is true, ctor takes an int and createNew
		 * passes it the decoded length as the initial capacity.
		 */
		private Constructor<? extends List> ctor;
		private boolean useSize;

		public ListSerializer() {
			this(false, false, ArrayList.class);
		}

		public ListSerializer(Class<? extends List> listClass) {
			this(false, false, listClass);
		}

		/**
		 * New instance, synced, unmodifiable...
		 *
		 * @param sync
		 * @param unmod
		 * @param listClass some Class conformant to List that we should instantiate. If it is not of type List, things will go bang
		 */
		public ListSerializer(boolean sync, boolean unmod, Class<? extends List> listClass) {
			this.sync = sync;
			this.unmod = unmod;
			try {
				// ArrayList(int) exists, so the default ListSerializer presizes its list to the
				// decoded length.
				ctor = listClass.getDeclaredConstructor(Integer.TYPE);
				useSize = true;
			} catch (NoSuchMethodException e) {
				// May not be defined
				try {
					// Used when there is no int constructor. If neither constructor exists, the
					// NoSuchMethodException is wrapped in a RuntimeException, so a bad class fails
					// when the serializer is built, not on first use.
					ctor = listClass.getDeclaredConstructor();
				} catch (NoSuchMethodException e1) {
					throw new RuntimeException(e1);
				}
			}
			// Lets a non-public constructor of the chosen class be called.
			ctor.setAccessible(true);
		}

		@SuppressWarnings("unchecked")
		private T createNew(Object... params) throws Exception {
			// params[0] is the decoded length. It is dropped when useSize is false, for a class
			// without an int constructor.
			return useSize ? (T) ctor.newInstance(params[0]) : (T) ctor.newInstance();
		}

		@Override
		public void serialize(BinaryOutput os, T obj) throws Exception {
			// Wire order is size, then flags, then each element. For example, a three-element list
			// from a serializer with sync and unmod both set writes 3, then flag byte 3, then
			// three objects.
			CompactIO.writeInt(obj.size(), os);
			// The flags come from this serializer's settings, not from the object, so a plain
			// ArrayList written by a synchronized serializer still carries bit 1.
			os.writeByte((sync ? 1 : 0) | (unmod ? 2 : 0));
			for (Object o : obj) {
				os.writeObject(o);
			}
		}

		/**
		 * The clazz argument is not used. The concrete type is always the class given to the
		 * constructor.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public T deserialize(BinaryInput is, Class<? extends T> clazz) throws Exception {
			int length = CompactIO.readInt(is);
			// Sizes above MAX_ARRAY_SIZE are rejected before createNew runs, so a huge size in the
			// stream cannot trigger a huge preallocation.
			if (length > MAX_ARRAY_SIZE) {
				throw new ProtocolException("List size of " + length + " exceeds maximum allowed of " + MAX_ARRAY_SIZE);
			}
			byte flags = is.readByte();
			// Elements are added to this raw list, not to dest. If dest is an unmodifiable view,
			// add on it would throw UnsupportedOperationException.
			List<Object> ret = (List<Object>) createNew(length);
			List<Object> dest = ret;
			// The synchronized wrapper goes on first and the unmodifiable one over it. Flag 3
			// therefore gives an unmodifiable view of a synchronized list.
			if ((flags & 1) == 1) {
				dest = Collections.synchronizedList(dest);
			}
			if ((flags & 2) == 2) {
				dest = Collections.unmodifiableList(dest);
			}
			// Registers the wrapped object, the one the caller gets, before any element is read.
			is.update((T) dest);
			for (int i = 0; i < length; i++) {
				ret.add(is.readObject());
			}
			// Returns the wrapped view. It is filled through ret, so it already shows every
			// element.
			return (T) dest;
		}
	}

	/** Convenience */
	public static class UnmodifiableListSerializer<T extends List<?>> extends ListSerializer<T> {
		/**
		 * Fixed settings: never synchronized, always unmodifiable, backed by ArrayList unless a
		 * class is passed.
		 */
		public UnmodifiableListSerializer() {
			super(false, true, ArrayList.class);
		}

		public UnmodifiableListSerializer(Class<T> listClazz) {
			// The class argument becomes the concrete list type.
			super(false, true, listClazz);
		}
	}

	/** Convenience */
	public static class SynchronizedListSerializer<T extends List<?>> extends ListSerializer<T> {
		/**
		 * Always sets bit 1, so readers wrap the rebuilt list in Collections.synchronizedList.
		 */
		public SynchronizedListSerializer() {
			super(true, false, ArrayList.class);
		}

		public SynchronizedListSerializer(Class<T> listClazz) {
			super(true, false, listClazz);
		}
	}

	/** Convenience */
	public static class UnmodifiableSynchronizedListSerializer<T extends List<?>> extends ListSerializer<T> {
		/**
		 * Sets both bits, so readers get an unmodifiable view over a synchronized list.
		 */
		public UnmodifiableSynchronizedListSerializer() {
			super(true, true, ArrayList.class);
		}

		public UnmodifiableSynchronizedListSerializer(Class<T> listClazz) {
			super(true, true, listClazz);
		}
	}

	/**
	 * Serializer for sets
	 */
	public static class SetSerializer<T extends Set<?>> implements BinarySerializer<T> {

		private final boolean sync;
		private final boolean unmod;
		private Constructor<? extends Set> ctor;
		private boolean useSize;

		public SetSerializer() {
			this(false, false, HashSet.class);
		}

		public SetSerializer(Class<? extends Set> setClass) {
			this(false, false, setClass);
		}

		/**
		 * New instance, synced, unmodifiable...
		 *
		 * @param sync
		 * @param unmod
		 * @param setClass some Class conformant to Set that we should instantiate. If it is not of type Set, things will go bang
		 */
		public SetSerializer(boolean sync, boolean unmod, Class<? extends Set> setClass) {
			this.sync = sync;
			this.unmod = unmod;
			try {
				// HashSet and LinkedHashSet have an int constructor. TreeSet has none, so it falls
				// back to its no-argument constructor and uses natural ordering.
				ctor = setClass.getDeclaredConstructor(Integer.TYPE);
				useSize = true;
			} catch (NoSuchMethodException e) {
				// May not be defined
				try {
					ctor = setClass.getDeclaredConstructor();
				} catch (NoSuchMethodException e1) {
					throw new RuntimeException(e1);
				}
			}
			ctor.setAccessible(true);
		}

		@SuppressWarnings("unchecked")
		private T createNew(Object... params) throws Exception {
			return useSize ? (T) ctor.newInstance(params[0]) : (T) ctor.newInstance();
		}

		@Override
		public void serialize(BinaryOutput os, T obj) throws Exception {
			CompactIO.writeInt(obj.size(), os);
			os.writeByte((sync ? 1 : 0) | (unmod ? 2 : 0));
			// The set's own iteration order fixes the element order on the wire. For a
			// LinkedHashSet that is insertion order, which the rebuilt LinkedHashSet keeps.
			Iterator<?> i = obj.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				os.writeObject(o);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public T deserialize(BinaryInput is, Class<? extends T> clazz) throws Exception {
			int length = CompactIO.readInt(is);
			if (length > MAX_ARRAY_SIZE) {
				throw new ProtocolException("Set size of " + length + " exceeds maximum allowed of " + MAX_ARRAY_SIZE);
			}
			byte flags = is.readByte();
			// Works like ListSerializer.deserialize: filled through ret, wrapped in dest.
			Set<Object> ret = (Set<Object>) createNew(length);
			Set<Object> dest = ret;
			if ((flags & 1) == 1) {
				dest = Collections.synchronizedSet(dest);
			}
			if ((flags & 2) == 2) {
				dest = Collections.unmodifiableSet(dest);
			}
			is.update((T) dest);
			for (int i = 0; i < length; i++) {
				// If two decoded elements are equal, the second add changes nothing, and the set
				// ends up with fewer than length elements.
				ret.add(is.readObject());
			}
			return (T) dest;
		}
	}

	/** Convenience */
	public static class UnmodifiableSetSerializer<T extends Set<?>> extends SetSerializer<T> {
		public UnmodifiableSetSerializer() {
			// Unmodifiable, not synchronized, backed by HashSet unless a class is passed.
			super(false, true, HashSet.class);
		}

		public UnmodifiableSetSerializer(Class<T> setClazz) {
			super(false, true, setClazz);
		}
	}

	/** Convenience */
	public static class SynchronizedSetSerializer<T extends Set<?>> extends SetSerializer<T> {
		public SynchronizedSetSerializer() {
			// Synchronized, modifiable, backed by HashSet unless a class is passed.
			super(true, false, HashSet.class);
		}

		public SynchronizedSetSerializer(Class<T> setClazz) {
			super(true, false, setClazz);
		}
	}

	/** Convenience */
	public static class UnmodifiableSynchronizedSetSerializer<T extends Set<?>> extends SetSerializer<T> {
		public UnmodifiableSynchronizedSetSerializer() {
			// Both wrappers, backed by HashSet unless a class is passed.
			super(true, true, HashSet.class);
		}

		public UnmodifiableSynchronizedSetSerializer(Class<T> setClazz) {
			super(true, true, setClazz);
		}
	}

	/**
	 * Serializer for maps
	 */
	public static class MapSerializer<T extends Map<?, ?>> implements BinarySerializer<T> {

		private final boolean sync;
		private final boolean unmod;
		private Constructor<? extends Map> ctor;
		private boolean useSize;

		public MapSerializer() {
			this(false, false, HashMap.class);
		}

		public MapSerializer(Class<? extends Map> mapClass) {
			this(false, false, mapClass);
		}

		/**
		 * New instance, synced, unmodifiable...
		 *
		 * @param sync
		 * @param unmod
		 * @param mapClass some Class conformant to Map that we should instantiate. If it is not of type Map, things will go bang
		 */
		public MapSerializer(boolean sync, boolean unmod, Class<? extends Map> mapClass) {
			this.sync = sync;
			this.unmod = unmod;
			try {
				// HashMap(int) and LinkedHashMap(int) exist. TreeMap has no int constructor and
				// falls back to the no-argument one.
				ctor = mapClass.getDeclaredConstructor(Integer.TYPE);
				useSize = true;
			} catch (NoSuchMethodException e) {
				// May not be defined
				try {
					ctor = mapClass.getDeclaredConstructor();
				} catch (NoSuchMethodException e1) {
					throw new RuntimeException(e1);
				}
			}
			ctor.setAccessible(true);
		}

		@SuppressWarnings("unchecked")
		private T createNew(Object... params) throws Exception {
			return useSize ? (T) ctor.newInstance(params[0]) : (T) ctor.newInstance();
		}

		@Override
		public void serialize(BinaryOutput os, T obj) throws Exception {
			CompactIO.writeInt(obj.size(), os);
			// The same size-plus-flags header as the list and set serializers, but each entry then
			// takes two objects.
			os.writeByte((sync ? 1 : 0) | (unmod ? 2 : 0));
			for (Map.Entry<?, ?> e : obj.entrySet()) {
				// Key before value for each entry. The reader relies on this pairing.
				os.writeObject(e.getKey());
				os.writeObject(e.getValue());
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public T deserialize(BinaryInput is, Class<? extends T> clazz) throws Exception {
			int length = CompactIO.readInt(is);
			if (length > MAX_ARRAY_SIZE) {
				throw new ProtocolException("Map size of " + length + " exceeds maximum allowed of " + MAX_ARRAY_SIZE);
			}
			byte flags = is.readByte();
			Map<Object, Object> ret = (Map<Object, Object>) createNew(length);
			Map<Object, Object> dest = ret;
			if ((flags & 1) == 1) {
				dest = Collections.synchronizedMap(dest);
			}
			if ((flags & 2) == 2) {
				dest = Collections.unmodifiableMap(dest);
			}
			is.update((T) dest);
			for (int i = 0; i < length; i++) {
				// Java evaluates arguments left to right, so the key is read before the value,
				// matching the write order. A repeated key keeps the later value and shrinks the
				// map.
				ret.put(is.readObject(), is.readObject());
			}
			return (T) dest;
		}
	}

	/** Convenience */
	public static class UnmodifiableMapSerializer<T extends Map<?, ?>> extends MapSerializer<T> {
		/**
		 * Unmodifiable, not synchronized, backed by HashMap unless a class is passed.
		 */
		public UnmodifiableMapSerializer() {
			super(false, true, HashMap.class);
		}

		public UnmodifiableMapSerializer(Class<T> mapClazz) {
			super(false, true, mapClazz);
		}
	}

	/** Convenience */
	public static class SynchronizedMapSerializer<T extends Map<?, ?>> extends MapSerializer<T> {
		/**
		 * Synchronized, modifiable, backed by HashMap unless a class is passed.
		 */
		public SynchronizedMapSerializer() {
			super(true, false, HashMap.class);
		}

		public SynchronizedMapSerializer(Class<T> mapClazz) {
			super(true, false, mapClazz);
		}
	}

	/** Convenience */
	public static class UnmodifiableSynchronizedMapSerializer<T extends Map<?, ?>> extends MapSerializer<T> {
		/**
		 * Both wrappers, backed by HashMap unless a class is passed.
		 */
		public UnmodifiableSynchronizedMapSerializer() {
			super(true, true, HashMap.class);
		}

		public UnmodifiableSynchronizedMapSerializer(Class<T> mapClazz) {
			super(true, true, mapClazz);
		}
	}

	/**
	 * Holder for serializers
	 */
	private static class SerializerDef<T> {
		/**
		 * Matched by identity (==) in getSerializer and removeSerializer, never by assignability.
		 */
		final Class<T> clazz;
		final BinarySerializer<? extends T> serializer;

		public SerializerDef(Class<T> clazz, BinarySerializer<? extends T> serializer) {
			this.clazz = clazz;
			this.serializer = serializer;
		}
	}

	/**
	 * Central collection of serializers
	 */
	private static final List<SerializerDef<?>> SERIALIZERS = Collections.synchronizedList(new ArrayList<SerializerDef<?>>());

	static {
		// Add some sensible default serializers. This only happens once.
		// Collections
		// The default serializer rebuilds an ArrayList, so anything resolved through the List.class
		// entry comes back as an ArrayList.
		addSerializer(List.class, new ListSerializer<>());
		// LinkedHashSet and TreeSet get their own entries so they are rebuilt as their own types.
		// A lookup that reaches the Set.class entry builds a HashSet.
		addSerializer(LinkedHashSet.class, new SetSerializer<>(LinkedHashSet.class));
		addSerializer(TreeSet.class, new SetSerializer<>(TreeSet.class));
		addSerializer(Set.class, new SetSerializer<>());
		// The same split for maps: LinkedHashMap and TreeMap keep their types, and the Map.class
		// entry builds a HashMap.
		addSerializer(LinkedHashMap.class, new MapSerializer<>(LinkedHashMap.class));
		addSerializer(TreeMap.class, new MapSerializer<>(TreeMap.class));
		addSerializer(Map.class, new MapSerializer<>(HashMap.class));

		// Exceptions (these are used to create exceptions to be rethrown)
		addSerializer(Throwable.class, new BinarySerializer<Throwable>() {

			/**
			 * Writes only the message of the throwable
			 */
			@Override
			public void serialize(BinaryOutput os, Throwable obj) throws Exception {
				// Write out the message so we can attempt to re-create it
				os.writeObject(obj.getMessage());
			}

			/**
			 * Re-creates the throwable from its message, falling back to a no-argument constructor
			 */
			@SuppressWarnings("unchecked")
			@Override
			public Throwable deserialize(BinaryInput is, Class<? extends Throwable> clazz) throws Exception {
				String message;
				try {
					// A null message casts cleanly. Any non-String value becomes a
					// ProtocolException.
					message = (String) is.readObject();
				} catch (ClassCastException e) {
					throw new ProtocolException("Expected a String");
				}
				Throwable ret = null;
				try {
					// Prefers a (String) constructor so the message survives the round trip.
					Constructor<? extends Throwable> ctor = clazz.getDeclaredConstructor(String.class);
					ctor.setAccessible(true);
					try {
						ret = ctor.newInstance(message);

						// Lop off the first 6 elements of the stack, which come from deserialization
						ret.fillInStackTrace();
						// fillInStackTrace sets the trace to the current call path, which is the
						// local deserialization path. Six frames are cut from the top: with 10
						// frames, elements 6 to 9 are kept. With 6 or fewer frames the trace stays
						// as is.
						StackTraceElement[] elements = ret.getStackTrace();
						if (elements.length > 6) {
							StackTraceElement[] newElements = new StackTraceElement[elements.length - 6];
							System.arraycopy(elements, 6, newElements, 0, newElements.length);
							ret.setStackTrace(newElements);
						}
					} catch (Exception e) {
						// Catches every failure from newInstance, so the outer
						// NoSuchMethodException handler sees only a missing (String) constructor.
						throw new ProtocolException("Failed to instantiate exception due to " + e);
					}
				} catch (NoSuchMethodException e) {
					// No matter, maybe there's still a default constructor
					try {
						// Fallback to a no-argument constructor. The decoded message is dropped in
						// this case.
						Constructor<? extends Throwable> ctor = clazz.getDeclaredConstructor();
						ctor.setAccessible(true);
						ret = ctor.newInstance();
					} catch (Exception e1) {
						throw new ProtocolException("Can't instantiate an exception of type " + clazz.getName() + " due to " + e1);
					}
				} catch (SecurityException e) {
					// Turns a SecurityException from the constructor lookup into a
					// ProtocolException.
					throw new ProtocolException("Can't instantiate an exception of type " + clazz.getName() + " due to " + e);
				}

				// Register this
				is.update(ret);
				return ret;
			}
		});
	}

	/**
	 * Adds an allowed package for serialization
	 */
	public static void addAllowedPackage(String packageName) {
		// A package entry also covers its subpackages in isAllowed: "a.b" admits "a.b.c" but not
		// "a.bc".
		ALLOWED_PACKAGES.add(packageName);
	}

	/**
	 * Adds an allowed class for serialization
	 */
	public static void addAllowedClass(Class<?> clazz) {
		// Adds the class only when it is not already allowed. If allowAll is on at this moment,
		// nothing is recorded, and the class is refused again once allowAll is turned off.
		if (!isAllowed(clazz)) {
			ALLOWED_CLASSES.add(clazz);
		}
	}

	/**
	 * Adds a serializer for the specified class type, and allows that class for serialization.
	 *
	 * @param clazz the class type to assign to the BinarySerializer
	 * @param serializer the BinarySerializer to assign to the class
	 */
	public static <T> void addSerializer(Class<T> clazz, BinarySerializer<? extends T> serializer) {
		// Appends without replacing. getSerializer returns the first exact match, so a second
		// serializer for the same class is never used unless removeSerializer runs first.
		SERIALIZERS.add(new SerializerDef<>(clazz, serializer));
		addAllowedClass(clazz);
	}

	/**
	 * Removes all serializers for the specified class.
	 *
	 * @param clazz the class type to remove from the serializer collection
	 */
	public static <T> void removeSerializer(Class<T> clazz) {
		// Removes every entry for that exact class but leaves the class on the whitelist.
		synchronized (SERIALIZERS) {
			for (Iterator<SerializerDef<?>> i = SERIALIZERS.iterator(); i.hasNext();) {
				SerializerDef<?> serializer = i.next();
				if (serializer.clazz == clazz) {
					i.remove();
				}
			}
		}
	}

	/**
	 * Determines if the specified type can be serialized
	 *
	 * @param clazz the class type to check
	 * @return boolean true if the specified class type can be serialized
	 */
	public static boolean isAllowed(Class<?> clazz) {
		// Skips both the class list and the package list.
		if (allowAll) {
			return true;
		}

		// Is clazz directly allowed?
		synchronized (ALLOWED_CLASSES) {
			for (Class<?> c : ALLOWED_CLASSES) {
				// Identity only: a subclass of an allowed class passes only through its own entry
				// or its package.
				if (c == clazz) {
					return true;
				}
			}
		}

		String packageName = clazz.getPackage().getName();

		synchronized (ALLOWED_PACKAGES) {
			for (String s : ALLOWED_PACKAGES) {
				// Exact match or a dotted prefix. See addAllowedPackage for an example.
				if (packageName.equals(s)) {
					return true;
				} else if (packageName.startsWith(s + ".")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Searches the serializer collection for an serializer that works for the specified class type
	 *
	 * @param clazz
	 * @return the BinarySerializer for the specified class type. Returns null if no serializer exists for the specified class type.
	 * @throws IOException if the serializer can't serialize this object
	 */
	public static BinarySerializer<?> getSerializer(Class<?> clazz) throws IOException {
		// Ends the recursion below: getSuperclass returns null for Object and for interfaces.
		if (clazz == null) {
			return null;
		}

		// Stops the superclass walk at Object before the whitelist check, so Object never needs
		// whitelisting.
		if (clazz == Object.class) {
			return null;
		}

		// Runs at every level of the recursion. A superclass or interface that is not allowed
		// makes the whole lookup throw instead of moving on.
		if (!isAllowed(clazz)) {
			throw new IOException("Can't serialize objects of type " + clazz.getName());
		}

		// First see if there is a registered serializer
		synchronized (SERIALIZERS) {
			for (SerializerDef<?> sd : SERIALIZERS) {
				// An exact registration wins over any annotation or inherited serializer.
				if (sd.clazz == clazz) {
					return sd.serializer;
				}
			}
		}

		// Try to find a BinarySerializable annotation on the class
		BinarySerializable serializationAnnotation = clazz.getAnnotation(BinarySerializable.class);
		// DefaultBinarySerializer as the annotation value means no custom serializer, so the
		// search goes on to supertypes.
		if (serializationAnnotation != null && serializationAnnotation.value() != BinarySerializable.DefaultBinarySerializer.class) {
			try {
				Constructor<? extends BinarySerializer> ctor = serializationAnnotation.value().getDeclaredConstructor();
				ctor.setAccessible(true);
				BinarySerializer ret = ctor.newInstance();
				// Caches the new instance, which also whitelists the class, so later lookups find
				// it in SERIALIZERS and build no second instance.
				addSerializer(clazz, ret);
				return ret;
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
				throw new IOException("Unable to create the serializer " + serializationAnnotation.value().getName() + " due to " + e);
			}
		}

		// Check superclass...
		BinarySerializer<?> ret = getSerializer(clazz.getSuperclass());
		if (ret != null) {
			return ret;
		}

		// Check interfaces...
		for (Class<?> intf : clazz.getInterfaces()) {
			ret = getSerializer(intf);
			if (ret != null) {
				return ret;
			}
		}

		// Otherwise, null
		return null;
	}

	/**
	 * When set, every class is allowed for serialization and the class/package whitelist is ignored. Only use this if you're sure none of the
	 * data coming in or out is being maliciously used.
	 *
	 * @param allowAll the allowAll to set
	 */
	public static void setAllowAll(boolean allowAll) {
		// A static switch shared by every caller. It changes all later isAllowed calls, including
		// the ones inside getSerializer.
		BinaryStream.allowAll = allowAll;
	}

	/**
	 * @return the allowAll
	 */
	public static boolean getAllowAll() {
		return allowAll;
	}
}
