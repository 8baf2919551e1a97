/*
 * Reads an input stream to its end as text and closes the stream afterwards.
 */
package com.dalvovia.teacher.base.utils

import java.io.InputStream

object StringUtils {

    fun convertStreamToString(stream: InputStream): String {
        return stream.bufferedReader().use { it.readText() }
    }
}
