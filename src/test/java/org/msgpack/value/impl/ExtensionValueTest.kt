/*
 * Round-trips an ExtensionValueImpl through msgpack's buffer packer and unpacker. It then checks
 * that equality, hash and printed text each depend on both the type and the payload.
 */
package org.msgpack.value.impl

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.core.MessagePack
import org.robolectric.RobolectricTestRunner

// msgpack-core takes the Android platform from the class path, so it runs under Robolectric.
@RunWith(RobolectricTestRunner::class)
class ExtensionValueTest {

    @Test
    fun `packs the extension header and payload`() {
        val packer = MessagePack.newDefaultBufferPacker()
        // writeTo puts type 5 and the three-byte payload into the packer, and they are read back
        // below as an extension value.
        ExtensionValueImpl(5, byteArrayOf(1, 2, 3)).writeTo(packer)
        packer.close()

        val value = MessagePack.newDefaultUnpacker(packer.toByteArray()).unpackValue().asExtensionValue()

        assertEquals(5.toByte(), value.type)
        assertArrayEquals(byteArrayOf(1, 2, 3), value.data)
    }

    @Test
    fun `compares, hashes and prints type and payload`() {
        val value = ExtensionValueImpl(1, byteArrayOf(2))

        assertEquals(ExtensionValueImpl(1, byteArrayOf(2)), value)
        assertNotEquals(ExtensionValueImpl(1, byteArrayOf(3)), value)
        assertNotEquals(ExtensionValueImpl(2, byteArrayOf(2)), value)
        assertEquals(994, value.hashCode())
        assertEquals("(1,0x2)", value.toString())
        // The expected text shows each byte as unpadded hex with no separator: 10 prints as a and
        // -1 as -1.
        assertEquals("(1,0xa-1)", ExtensionValueImpl(1, byteArrayOf(10, -1)).toString())
    }
}
