// Stand-in for the secure storage plugin's cipher (outside code), handed in by the plugin.
package com.it_nomads.fluttersecurestorage.ciphers

interface i_2 {
    fun c(input: ByteArray): ByteArray
}
