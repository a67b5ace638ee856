package net.telvaza.common.binary;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the BinarySerializer of a class. BinaryStream.getSerializer creates it on first use and
 * allows the class for serialization.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BinarySerializable {

	@SuppressWarnings("rawtypes")
	Class<? extends BinarySerializer> value() default DefaultBinarySerializer.class;

	/**
	 * Means "no serializer of its own": the search goes on to the supertypes.
	 */
	abstract class DefaultBinarySerializer implements BinarySerializer<Object> {
	}

}
