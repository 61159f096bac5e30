// Stand-in for the Purple SDK, an outside library that can't be had here: it logs in over HTTP
// at the panel that the url names and keeps the added playlists in memory.
package com.purple.purplesdk.sdkcore

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

object PurpleSDK {
    /** Playlist names by url and user name. */
    private val playlists = HashMap<String, String>()

    fun xstreamLogin(url: String) = Login(url)

    fun authLogin() = Login("")

    class Error(val errorCode: Int)

    class Login(private var url: String) {
        private var username = ""
        private var password = ""
        private var playlistName = ""
        private var onResponse = {}
        private var onError: (Error) -> Unit = {}

        fun setUrl(url: String) = apply { this.url = url }
        fun setUsername(username: String) = apply { this.username = username }
        fun setPassword(password: String) = apply { this.password = password }
        fun setPlaylistName(playlistName: String) = apply { this.playlistName = playlistName }
        fun onResponse(onResponse: () -> Unit) = apply { this.onResponse = onResponse }
        fun onError(onError: (Error) -> Unit) = apply { this.onError = onError }

        /** Logs in off the main thread and answers on it. */
        fun execute() = thread {
            val code = login()
            Handler(Looper.getMainLooper()).post { if (code == 0) onResponse() else onError(Error(code)) }
        }

        /** 0: added; 6: blank input; 3: added before; 2: server error; 1: any other failure. */
        private fun login(): Int {
            if (url.isBlank() || username.isBlank() || password.isBlank()) return 6
            val query = "username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
            return try {
                val connection = URL("$url/player_api.php?$query").openConnection() as HttpURLConnection
                when {
                    connection.responseCode >= 500 -> 2
                    JSONObject(connection.inputStream.reader().readText()).getJSONObject("user_info").getInt("auth") != 1 -> 1
                    synchronized(playlists) { playlists.putIfAbsent("$url $username", playlistName) } != null -> 3
                    else -> 0
                }
            } catch (e: Exception) {
                1
            }
        }
    }
}
