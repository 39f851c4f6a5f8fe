/*
 * Marker annotation descriptor used through one shared instance. Only toString, which returns a
 * fixed label, and getFqName, which uses the interface default, return normally. The methods for
 * argument values, type and source throw IllegalStateException.
 */
package app.types;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

final class EnhancedTypeAnnotation implements AnnotationDescriptor {
    /**
     * The single shared instance; the private constructor stops any other from being created.
     */
    public static final EnhancedTypeAnnotation INSTANCE = new EnhancedTypeAnnotation();

    private EnhancedTypeAnnotation() {
    }

    @Override
    public Map<Name, ConstantValue<?>> getAllValueArguments() {
        throwUnsupported();
        return null;
    }

    @Override
    public FqName getFqName() {
        // Uses the default implementation that the Kotlin interface provides for this method.
        return AnnotationDescriptor.DefaultImpls.getFqName(this);
    }

    @Override
    public KotlinType getType() {
        throwUnsupported();
        return null;
    }

    @Override
    public SourceElement getSource() {
        throwUnsupported();
        return null;
    }

    @Override
    public String toString() {
        return "[EnhancedType]";
    }

    /**
     * Declared to return Void yet always throws, so the return null after each call is never
     * reached.
     */
    private Void throwUnsupported() {
        throw new IllegalStateException("No methods should be called on this descriptor. Only its presence matters");
    }
}
