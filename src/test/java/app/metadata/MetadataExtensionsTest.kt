/*
 * Checks that registerExtensions adds each extension to a protobuf lite registry under the message
 * type it extends and its field number. assertSame requires the registered objects themselves.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import org.junit.Assert.assertSame
import org.junit.Test

class MetadataExtensionsTest {

    @Test
    fun `registers the extensions by containing type and number`() {
        val registry = ExtensionRegistryLite.newInstance()

        MetadataExtensions.registerExtensions(registry)

        assertSame(MetadataExtensions.packageIntExtension,
            registry.findLiteExtensionByNumber(ProtoBuf.Package.getDefaultInstance(), 151))
        // Class and TypeParameter both use number 150, and the lookup is keyed by type as well as
        // number, so they don't clash.
        assertSame(MetadataExtensions.classAnnotation,
            registry.findLiteExtensionByNumber(ProtoBuf.Class.getDefaultInstance(), 150))
        assertSame(MetadataExtensions.typeParameterAnnotation,
            registry.findLiteExtensionByNumber(ProtoBuf.TypeParameter.getDefaultInstance(), 150))
    }
}
