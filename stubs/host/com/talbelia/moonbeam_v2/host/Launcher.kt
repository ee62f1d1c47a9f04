/*
 * Starts the app in its host, Robolectric, from SplashActivity, as Android would from the launcher.
 * It starts the replacement server (StubServer) and puts the simulated lamps (SimulatedLamp) in
 * radio range, points the app at both, then stands in for the touch screen: it reads one action a
 * line from standard input and prints the screen after each (see README.md):
 *   type <id> <text> | click <id> [n] | spinner <id>[:n] <item> | menu <id> | wait <seconds> | back
 *   | network off | network on (the phone loses or regains its connection to the server)
 * Usage: Launcher [server-data.json] [lamp.json ...]
 */
package com.talbelia.moonbeam_v2.host

import com.talbelia.moonbeam_v2.activity.LoginActivity
import com.talbelia.moonbeam_v2.activity.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Launcher {
    private var server: StubServer? = null

    @Test
    fun run() {
        System.getProperty(SERVER_DATA)?.let { data ->
            val server = StubServer.load(File(data)).start()
            this.server = server
            System.setProperty("moonbeam.api", server.baseUrl)
            println("[server] ${server.baseUrl} from $data")
        }
        System.getProperty(LAMPS)?.split(File.pathSeparator)?.filter { it.isNotEmpty() }?.forEach {
            val lamp = SimulatedLamp.load(File(it)).bringInRange()
            println("[lamp] ${lamp.name} ${lamp.address} from $it")
        }
        val host = Host()
        host.start(SplashActivity::class.java)
        host.waitUntil(5000) { host.activity is LoginActivity }
        print(host.describe())
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            try {
                act(host, line.split(" ", limit = 3))
            } catch (e: Exception) {
                println("!! ${e.message}")
                e.printStackTrace()
            }
            print(host.describe())
        }
    }

    private fun act(host: Host, words: List<String>) {
        when (words[0]) {
            "type" -> host.type(words[1], words.getOrElse(2) { "" })
            "click" -> host.click(words[1], (words.getOrNull(2)?.toInt() ?: 1) - 1)
            "spinner" -> words[1].split(":").let { host.pick(it[0], words[2], (it.getOrNull(1)?.toInt() ?: 1) - 1) }
            "menu" -> host.menu(words[1])
            "wait" -> host.waitFor((words[1].toDouble() * 1000).toLong())
            "back" -> { host.activity.onBackPressed(); host.settle() }
            "network" -> server!!.reachable = when (words[1]) { "on" -> true; "off" -> false; else -> error("network on or off") }
            else -> error("unknown action ${words[0]}")
        }
    }

    companion object {
        const val SERVER_DATA = "moonbeam.serverData"
        const val LAMPS = "moonbeam.lamps"

        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty(SERVER_DATA, it) }
            System.setProperty(LAMPS, args.drop(1).joinToString(File.pathSeparator))
            val result = JUnitCore().run(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
