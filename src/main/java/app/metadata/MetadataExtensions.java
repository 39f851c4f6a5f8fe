package app.metadata;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Annotation;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Class;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Constructor;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$EnumEntry;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Function;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Package;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Property;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$TypeParameter;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$ValueParameter;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;
import kotlin.reflect.jvm.internal.impl.protobuf.f_2;

/**
 * Protobuf extensions on Kotlin metadata messages, registered via {@link #registerExtensions}.
 */
public final class MetadataExtensions {
  /**
   * The only non-message extension here, a single INT32 on Package. It shares 151 with
   * propertyCompileTimeValue, which is allowed because the two attach to different message types.
   */
  public static final GeneratedMessageLite.e_2<ProtoBuf$Package, Integer> packageIntExtension =
      GeneratedMessageLite.i(
          ProtoBuf$Package.F(),
          0,
          null,
          null,
          151,
          WireFormat.FieldType.INT32,
          Integer.class);

  /**
   * Each annotation-list extension pairs its containing message's default instance with the
   * Annotation default instance. 150 repeats on every containing type. That does not collide,
   * because an extension is identified by its containing type together with its number.
   */
  public static final GeneratedMessageLite.e_2<ProtoBuf$Class, List<ProtoBuf$Annotation>> classAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Class.t0(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$Constructor, List<ProtoBuf$Annotation>> constructorAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Constructor.B(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$Function, List<ProtoBuf$Annotation>> functionAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Function.V(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$Property, List<ProtoBuf$Annotation>> propertyAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Property.T(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  /**
   * Property carries four extensions: 150, 151, 152 and 153. They share one containing type, so
   * their numbers must stay distinct.
   */
  public static final GeneratedMessageLite.e_2<ProtoBuf$Property, List<ProtoBuf$Annotation>> backingFieldAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Property.T(),
      ProtoBuf$Annotation.t(),
      null,
      152,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$Property, List<ProtoBuf$Annotation>> delegateFieldAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Property.T(),
      ProtoBuf$Annotation.t(),
      null,
      153,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  /**
   * Unlike the list extensions, this holds a single Value message rather than a list, and it
   * passes the Value default instance twice.
   */
  public static final GeneratedMessageLite.e_2<ProtoBuf$Property, ProtoBuf$Annotation.Argument.Value> propertyCompileTimeValue = GeneratedMessageLite.i(
      ProtoBuf$Property.T(),
      ProtoBuf$Annotation.Argument.Value.G(),
      ProtoBuf$Annotation.Argument.Value.G(),
      null,
      151,
      WireFormat.FieldType.MESSAGE,
      ProtoBuf$Annotation.Argument.Value.class
  );

  public static final GeneratedMessageLite.e_2<ProtoBuf$EnumEntry, List<ProtoBuf$Annotation>> enumEntryAnnotation = GeneratedMessageLite.h(
      ProtoBuf$EnumEntry.x(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );

  public static final GeneratedMessageLite.e_2<ProtoBuf$ValueParameter, List<ProtoBuf$Annotation>> parameterAnnotation = GeneratedMessageLite.h(
      ProtoBuf$ValueParameter.C(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$Type, List<ProtoBuf$Annotation>> typeAnnotation = GeneratedMessageLite.h(
      ProtoBuf$Type.S(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );
  public static final GeneratedMessageLite.e_2<ProtoBuf$TypeParameter, List<ProtoBuf$Annotation>> typeParameterAnnotation = GeneratedMessageLite.h(
      ProtoBuf$TypeParameter.F(),
      ProtoBuf$Annotation.t(),
      null,
      150,
      WireFormat.FieldType.MESSAGE,
      false,
      ProtoBuf$Annotation.class
  );

  /**
   * A constant declared above but not added here is never registered, so this list must stay in
   * step with the fields. Each call adds one extension.
   */
  public static void registerExtensions(@NonNull f_2 registry) {
    registry.a(packageIntExtension);
    registry.a(classAnnotation);
    registry.a(constructorAnnotation);
    registry.a(functionAnnotation);
    registry.a(propertyAnnotation);
    registry.a(backingFieldAnnotation);
    registry.a(delegateFieldAnnotation);
    registry.a(propertyCompileTimeValue);
    registry.a(enumEntryAnnotation);
    registry.a(parameterAnnotation);
    registry.a(typeAnnotation);
    registry.a(typeParameterAnnotation);
  }

}
