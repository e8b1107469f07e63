// Stand-ins for the outside input and output stream wrappers that copyBytes reads and writes.
package S

import java.io.InputStream
import java.io.OutputStream

class b_2(private val input: InputStream) {
    fun read(buffer: ByteArray, offset: Int, length: Int): Int = input.read(buffer, offset, length)
}

class c_2(private val output: OutputStream) {
    fun write(buffer: ByteArray, offset: Int, length: Int) = output.write(buffer, offset, length)
}
