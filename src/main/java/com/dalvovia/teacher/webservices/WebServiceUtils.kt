/*
 * Sends a JSON body by HTTP POST and returns the whole reply as an in-memory stream. isSuccess
 * reads the parsed reply's status flag. Every exception is printed and turned into an empty
 * stream, so callers always get a stream back.
 */
package com.dalvovia.teacher.webservices

import android.content.Context

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

object WebServiceUtils {

    /**
     * POSTs [json] to [url] and returns the whole reply body. Any failure gives an empty stream,
     * which the callers' JSONObject("") turns into their failure result.
     */
    fun getResponse(context: Context?, url: String, json: JSONObject?): InputStream {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // A null body is sent as an empty JSON object.
                connection.outputStream.use { it.write((json ?: JSONObject()).toString().toByteArray()) }
                // The reply is read fully into memory before the finally block disconnects, so the
                // returned stream stays readable. An error status makes inputStream throw, and
                // that also ends in the empty stream.
                ByteArrayInputStream(connection.inputStream.use { it.readBytes() })
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArrayInputStream(ByteArray(0))
        }
    }

    fun isSuccess(reply: JSONObject): Boolean {
        // A missing status field reads as false.
        return reply.optBoolean("status")
    }
}
