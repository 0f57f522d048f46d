package com.cyvolio.mediaplayer.cast

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread

/**
 * A tiny HTTP server (one thread per request) that lets a cast receiver fetch local tracks:
 * GET /local/<token> answers the bytes of the content:// or file:// URI registered under that
 * token. It listens on every interface on a free port, started on first use.
 */
@Singleton
class LocalCastServer @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val uris = ConcurrentHashMap<String, Uri>()
    private var server: ServerSocket? = null

    /** The URL under which a receiver that reaches this device at [host] gets [uri]'s bytes. */
    fun urlFor(uri: Uri, host: String): String {
        val token = UUID.randomUUID().toString()
        uris[token] = uri
        return "http://$host:${start()}/local/$token"
    }

    @Synchronized
    private fun start(): Int {
        server?.let { return it.localPort }
        val socket = ServerSocket(0)
        server = socket
        thread(isDaemon = true, name = "LocalCastServer") {
            while (!socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(client) } }
            }
        }
        return socket.localPort
    }

    private fun serve(client: Socket) = client.use {
        val input = it.getInputStream().bufferedReader(Charsets.ISO_8859_1)
        val request = input.readLine()?.split(' ') ?: return
        // The request's headers are read and ignored.
        while (!input.readLine().isNullOrEmpty()) Unit
        val method = request.getOrNull(0)
        val path = request.getOrNull(1).orEmpty()
        val uri = if (path.startsWith("/local/")) uris[path.removePrefix("/local/")] else null
        val out = it.getOutputStream().buffered()
        val stream = uri?.let { u -> runCatching { context.contentResolver.openInputStream(u) }.getOrNull() }
        if (stream == null || (method != "GET" && method != "HEAD")) {
            stream?.close()
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            out.flush()
            return
        }
        val type = context.contentResolver.getType(uri) ?: "application/octet-stream"
        val length = runCatching { context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { d -> d.length } }
            .getOrNull() ?: -1L
        val header = buildString {
            append("HTTP/1.1 200 OK\r\nContent-Type: $type\r\nConnection: close\r\n")
            if (length >= 0) append("Content-Length: $length\r\n")
            append("\r\n")
        }
        stream.use { s ->
            out.write(header.toByteArray())
            if (method == "GET") s.copyTo(out)
        }
        out.flush()
    }
}
