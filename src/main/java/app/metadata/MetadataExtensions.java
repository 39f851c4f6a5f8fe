/*
 * Declares typed protobuf extensions that attach annotation lists, a package-level integer and a
 * compile-time constant value to Kotlin metadata messages. Each extension is identified by the
 * message type it extends together with its field number. That is why 150 can recur across types,
 * while the four property extensions need distinct numbers. Parsing decodes these fields as typed
 * values only when the parser receives a registry filled by registerExtensions; the values are
 * then read from a message with getExtension.
 */
package app.metadata;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;

/**
 * Protobuf extensions on Kotlin metadata messages, registered via {@link #registerExtensions}.
 */
public final class MetadataExtensions {
  /**
   * A singular 32-bit integer at field 151 of a package message. 0 is the value returned when the
   * field is absent. The two nulls mean there is no message default and no enum map, since the
   * value is a plain integer.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Package, Integer> packageIntExtension =
      GeneratedMessageLite.newSingularGeneratedExtension(
          ProtoBuf.Package.getDefaultInstance(),
          0,
          null,
          null,
          151,
          WireFormat.FieldType.INT32,
          Integer.class);

  /**
   * Repeated annotation messages at field 150 of a class. false marks the list as not packed,
   * since packing applies only to scalar types. An absent field reads as an empty list.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Class, List<ProtoBuf.Annotation>> classAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Class.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Constructor, List<ProtoBuf.Annotation>> constructorAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Constructor.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Function, List<ProtoBuf.Annotation>> functionAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Function.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> propertyAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Property.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  /**
   * Property already uses 150 for propertyAnnotation and 151 for the compile-time value, so this
   * extension takes 152.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> backingFieldAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Property.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      152,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  /**
   * 153 continues the property numbering, so the four property extensions cover 150 to 153 without
   * overlap.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> delegateFieldAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Property.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      153,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  /**
   * A singular message extension. Both the default value and the message default are the empty
   * Value instance, so an absent field reads as an empty value, not null.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value> propertyCompileTimeValue = GeneratedMessageLite.newSingularGeneratedExtension(
      ProtoBuf.Property.getDefaultInstance(),
      ProtoBuf.Annotation.Argument.Value.getDefaultInstance(),
      ProtoBuf.Annotation.Argument.Value.getDefaultInstance(),
      null,
      151,
      WireFormat.FieldType.MESSAGE,
      ProtoBuf.Annotation.Argument.Value.class
  );

  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>> enumEntryAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.EnumEntry.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );

  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>> parameterAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.ValueParameter.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  /**
   * Type and TypeParameter each reuse 150 without clashing, because a lookup pairs the extended
   * message type with the number.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Type, List<ProtoBuf.Annotation>> typeAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.Type.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>> typeParameterAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(
      ProtoBuf.TypeParameter.getDefaultInstance(),
      ProtoBuf.Annotation.getDefaultInstance(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf.Annotation.class
  );

  /**
   * Adds all twelve extensions declared above to the given registry. Any extension not added here
   * would not be decoded into its typed form while parsing.
   */
  public static void registerExtensions(@NonNull ExtensionRegistryLite registry) {
    registry.add(packageIntExtension);
    registry.add(classAnnotation);
    registry.add(constructorAnnotation);
    registry.add(functionAnnotation);
    registry.add(propertyAnnotation);
    registry.add(backingFieldAnnotation);
    registry.add(delegateFieldAnnotation);
    registry.add(propertyCompileTimeValue);
    registry.add(enumEntryAnnotation);
    registry.add(parameterAnnotation);
    registry.add(typeAnnotation);
    registry.add(typeParameterAnnotation);
  }

}
